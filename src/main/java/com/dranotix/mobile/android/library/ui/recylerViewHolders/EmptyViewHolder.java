package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that only takes space, such as the hidden header of the orders list.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
