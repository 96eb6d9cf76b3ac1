package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;

/**
 * The row shown when nothing matches the typed text (empty_search_suggest_results). It offers a
 * plain search for that text.
 */
public class EmptySearchSuggestResultsViewHolder extends RecyclerView.ViewHolder {

    public TextView searchString;

    public EmptySearchSuggestResultsViewHolder(View itemView) {
        super(itemView);
        searchString = itemView.findViewById(R.id.empty_search_string);
    }

    public void bind(String text) {
        searchString.setText(text);
    }
}
