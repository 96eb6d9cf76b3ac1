/*
 * Caches the views of one order card in a RecyclerView row. Besides the event name, venue, time,
 * image, order id, days-until text and ticket count, it holds a swipe options menu, a swipe
 * tutorial layout and a click frame. Each view is found by id once in the constructor and exposed
 * as a public field for binding code to fill.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

public final class RedesignEventOrderListViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout cardView;
    public TextView eventName;
    public TextView venueName;
    public TextView time;
    public PicassoImageView eventImage;
    public TextView orderId;
    public TextView inHowManyDaysTv;
    public TextView ticketCountText;
    public LinearLayout orderSwipeOptionsMenu;
    public FrameLayout tutorialSwipeLayout;
    public FrameLayout clickFrame;

    public RedesignEventOrderListViewHolder(final View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        eventName = itemView.findViewById(R.id.listview_eventname);
        venueName = itemView.findViewById(R.id.listview_venuename);
        time = itemView.findViewById(R.id.listview_eventtime);
        eventImage = itemView.findViewById(R.id.picassoimageview);
        // The placeholder is set before any image load, so a freshly built card shows it until
        // binding supplies an image.
        eventImage.setPlaceholderResId(R.drawable.redesign_card_image_placeholder);
        orderId = itemView.findViewById(R.id.listview_orderid);
        inHowManyDaysTv = itemView.findViewById(R.id.textview_howmanydays);
        ticketCountText = itemView.findViewById(R.id.listview_tickets_count);
        orderSwipeOptionsMenu = itemView.findViewById(R.id.order_swipe_menu);
        tutorialSwipeLayout = itemView.findViewById(R.id.swipe_tutorial);
        clickFrame = itemView.findViewById(R.id.click_frame);
    }
}
