/*
 * Wraps one inflated inbox row binding so the adapter can reach the row's layout, title, image and
 * date views directly; the click listener goes on the binding's root, so a tap anywhere in the row
 * fires it.
 */
package com.dranotix.mobile.android.library.inbox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.databinding.InboxItemBinding;

public class InboxItemViewHolder extends RecyclerView.ViewHolder {

    protected final InboxItemBinding binding;

    /**
     * Package-private, so holders are only built inside this package, as the adapter's
     * onCreateViewHolder does.
     */
    InboxItemViewHolder(final InboxItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public LinearLayout getLayout() {
        return binding.inboxItemLayout;
    }

    public TextView getTitle() {
        return binding.inboxItemTitle;
    }

    public ImageView getInboxMessageImage() {
        return binding.inboxMessageImage;
    }

    public TextView getCreatedAt() {
        return binding.inboxItemCreatedAt;
    }

    public void setOnClickListener(final View.OnClickListener clickListener) {
        binding.getRoot().setOnClickListener(clickListener);
    }
}
