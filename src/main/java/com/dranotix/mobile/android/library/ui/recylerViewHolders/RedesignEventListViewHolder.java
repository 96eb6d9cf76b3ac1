/*
 * Holds the views of one event card in a RecyclerView row. Each view is looked up once by id when
 * the holder is built, so binding code can set it directly through the public fields. The image
 * view gets its placeholder drawable here, so every card shows it until an image loads.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.views.RedesignCardView;

public final class RedesignEventListViewHolder extends RecyclerView.ViewHolder {

    public RedesignCardView cardView;
    public TextView eventName;
    public TextView venueName;
    public TextView time;
    public PicassoImageView eventImage;
    public TextView eventCount;

    public RedesignEventListViewHolder(final View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        eventName = itemView.findViewById(R.id.listview_eventname);
        venueName = itemView.findViewById(R.id.listview_venuename);
        time = itemView.findViewById(R.id.listview_eventtime);
        eventImage = itemView.findViewById(R.id.picassoimageview);
        eventImage.setPlaceholderResId(R.drawable.redesign_card_image_placeholder);
        eventCount = itemView.findViewById(R.id.eventCount);
    }
}
