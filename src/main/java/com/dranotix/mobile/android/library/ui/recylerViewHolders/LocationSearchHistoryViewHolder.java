/*
 * Wraps one previous-location row and fills its single text view.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;

/**
 * One location searched before (location_search_history_item).
 */
public class LocationSearchHistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView locationSearchHistory;

    public LocationSearchHistoryViewHolder(View itemView) {
        super(itemView);
        locationSearchHistory = itemView.findViewById(R.id.location_search_history);
    }

    /**
     * Sets the text only; a recycled holder keeps its looked-up view, so each bind overwrites the
     * last location shown.
     */
    public void bind(String location) {
        locationSearchHistory.setText(location);
    }
}
