/*
 * Renders recent-search history entries as rows in a search-suggestion list and turns a tap on a
 * row into event-bus posts. setData stores one suggestion item, which the bind and click paths
 * cast to RedesignSearchHistory and index by adapter position, so setData must be given that
 * subtype before rows are bound or tapped. A tapped entry of type 1 posts an EventCardPressedEvent
 * for its event. Any other type posts a ShowSearchResultsEvent carrying the history entry, then a
 * tracking request with the SUGG_HIST suffix.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchHistoryViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchHistory;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import org.greenrobot.eventbus.EventBus;

public class RecentSearchAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    /**
     * View type 3 identifies this delegate: isForViewType matches against it and getViewType
     * reports it.
     */
    private int itemViewType = 3;
    private RedesignSearchSuggestItem searchSuggestItem;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final SearchHistoryViewHolder searchHistoryViewHolder = new SearchHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_history_item, parent, false));

        // The listener is attached once per created holder and reads the position only at click
        // time, so a recycled holder still resolves the entry it currently shows.
        searchHistoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = searchHistoryViewHolder.getAdapterPosition();
                handleSearchHistory((RedesignSearchHistory) searchSuggestItem, adapterPosition);
            }
        });
        return searchHistoryViewHolder;
    }

    /**
     * Looks up the entry at the tapped position in the stored history list; a type 1 entry with no
     * event attached posts nothing at all.
     */
    private void handleSearchHistory(RedesignSearchHistory searchHistory, int position) {
        final SearchHistoryItem searchHistoryItem = searchHistory.getSearchHistory().get(position);
        // type 1 marks a history entry that opens an event directly
        if (searchHistoryItem.getType() == 1) {
            final SearchSuggestionsEventData eventToOpen = searchHistoryItem.getEvent();

            if (eventToOpen != null) {
                EventBus.getDefault().post(new EventAdapterDelegate.EventCardPressedEvent(eventToOpen));

            }
        } else {
            // Other types rerun a search: the whole history entry travels in the event, so
            // subscribers get its query together with any filter fields it was built with.
            EventBus.getDefault().post(new ShowSearchResultsEvent(searchHistoryItem));
            TrackSearchSuggestRequest trackSearchSuggestRequest = new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_HIST, searchHistoryItem.getSearchQuery());
            EventBus.getDefault().post(trackSearchSuggestRequest);
        }
    }

    /**
     * Bus message asking for search results for a history entry; VenueAdapterDelegate posts it too
     * when a venue is picked.
     */
    public static class ShowSearchResultsEvent {
        private SearchHistoryItem searchHistoryItem;

        public ShowSearchResultsEvent(SearchHistoryItem searchHistoryItem) {
            this.searchHistoryItem = searchHistoryItem;
        }

        public SearchHistoryItem getSearchHistoryItem() {
            return searchHistoryItem;
        }
    }

    /**
     * Binds from the history list held in the stored item, using the adapter position as index;
     * the item parameter is not read.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((SearchHistoryViewHolder) holder).bind(((RedesignSearchHistory)searchSuggestItem).getSearchHistory().get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem searchSuggestItem) {
        this.searchSuggestItem = searchSuggestItem;
    }

    /**
     * Counts rows through the stored item; before setData stores one, the NullPointerException is
     * caught and 0 is returned, so this delegate contributes no rows.
     */
    @Override
    public int getItemCount() {
        try {
            return searchSuggestItem.getItemCount();
        } catch (NullPointerException e) {
        }
        return 0;
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }
}
