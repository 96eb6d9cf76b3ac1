/*
 * Feeds a list of inbox item models into a RecyclerView: onCreateViewHolder inflates the
 * inbox_item layout into a holder, and onBindViewHolder fills it with the subject, a start date,
 * an image and read or unread styling. setData swaps the whole list without sending any change
 * notice, so the caller must refresh the view itself. Every row shares the one click listener
 * given at construction, and getItem lets that listener turn a position back into its model.
 */
package com.dranotix.mobile.android.library.inbox.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.squareup.picasso.Picasso;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.InboxItemBinding;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;

import java.util.ArrayList;
import java.util.List;

public class InboxItemsAdapter extends RecyclerView.Adapter<InboxItemViewHolder> {

    /**
     * Starts empty so getItemCount returns zero before setData is first called.
     */
    private List<InboxModel.InboxItemModel> data = new ArrayList<>();
    private View.OnClickListener clickListener;
    private Context context;

    public InboxItemsAdapter(final View.OnClickListener clickListener,
                             final Context context) {
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    @NonNull
    public InboxItemViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup,
                                                  final int type) {
        final InboxItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.inbox_item, viewGroup, false);
        return new InboxItemViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull final InboxItemViewHolder holder,
                                 final int position) {
        // Skips binding for an empty list, a position past the end or a null holder; in that case
        // the recycled holder keeps whatever it showed last.
        if (!TmUtil.isEmpty(data) && data.size() > position && holder != null) {
            final InboxModel.InboxItemModel item = data.get(position);

            if (item != null) {

                holder.getTitle().setText(item.getSubject());

                // An item with a missing or empty start date is labelled "now" instead.
                String date = TmUtil.isEmpty(item.getStartDate()) ?
                        "now" : item.getStartDate();

                holder.getCreatedAt().setText(date);

                // Each link of the message, media and URL chain is checked; if any is missing, the
                // bundled default image is loaded so the row still gets a picture.
                if (item.getInboxMessage() != null && item.getInboxMessage().media() != null && item.getInboxMessage().media().url() != null) {
                    holder.getInboxMessageImage().setTag(data.get(position));
                    Picasso.with(context).load(item.getInboxMessage().media().url()).into(holder.getInboxMessageImage());
                } else {
                    Picasso.with(context).load(R.drawable.inbox_default).into(holder.getInboxMessageImage());
                }

                // Both branches set the background and the typeface, so a recycled row never keeps
                // styling from its previous item: unread rows get list_selector_color3 and a bold
                // title, read rows a transparent background and a normal title.
                final boolean read = item.isRead();
                holder.getLayout().setBackgroundResource(read ? R.drawable.tm_transparent_background :
                        R.drawable.list_selector_color3);
                holder.getTitle().setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);

                holder.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(final List<InboxModel.InboxItemModel> data) {
        this.data = data;
    }

    /**
     * @param position position pointed to the item.
     * @return item model at the given position, or null when there is no data
     */
    @Nullable
    public InboxModel.InboxItemModel getItem(final int position) {
        // Returns null only for a null or empty list; a position outside a non-empty list goes
        // straight to List.get.
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        return data.get(position);
    }
}
