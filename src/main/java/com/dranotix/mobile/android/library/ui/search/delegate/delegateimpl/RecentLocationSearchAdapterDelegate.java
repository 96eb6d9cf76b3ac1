/*
 * Supplies rows for past location searches from one stored location-history item, one row per
 * stored string. setData stores the item that getItemCount, onBindViewHolder and the click handler
 * read. A tapped row is posted as LocationSuggestionAdapterDelegate's
 * LocationSuggestionPressedEvent, so choosing a past location looks the same to subscribers as
 * choosing a fresh suggestion.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.LocationSearchHistoryViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignLocationSearchHistory;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;

import org.greenrobot.eventbus.EventBus;

public class RecentLocationSearchAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    private RedesignSearchSuggestItem searchSuggestItem;
    /**
     * Matches RECENT_LOCATION_SEARCH in the delegates manager.
     */
    private int itemViewType = 8;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Unlike the other row types shown, this holder gets no edit field, so the parent's
        // context is not cast to Activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_search_history_item, parent, false);
        final LocationSearchHistoryViewHolder locationSearchHistoryViewHolder = new LocationSearchHistoryViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position read at click time indexes the stored history list
                // directly.
                int position = locationSearchHistoryViewHolder.getAdapterPosition();
                String item = ((RedesignLocationSearchHistory) searchSuggestItem).getLocationSearchHistory().get(position);
                EventBus.getDefault().post(new LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent(item));
            }
        });

        return locationSearchHistoryViewHolder;
    }

    /**
     * Reads from the item stored by setData; the item argument is ignored.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem searchSuggestItems, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((LocationSearchHistoryViewHolder) holder).bind(((RedesignLocationSearchHistory) searchSuggestItem).getLocationSearchHistory().get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem items) {
        this.searchSuggestItem = items;
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData is called or when the history list is null.
        try {
            return ((RedesignLocationSearchHistory) searchSuggestItem).getLocationSearchHistory().size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }


}
