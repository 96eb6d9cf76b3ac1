/*
 * Wraps a row view that takes no data; nothing is looked up or bound.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchSuggestSpacerViewHolder extends RecyclerView.ViewHolder {

    public SearchSuggestSpacerViewHolder(View itemView) {
        super(itemView);
    }
}
