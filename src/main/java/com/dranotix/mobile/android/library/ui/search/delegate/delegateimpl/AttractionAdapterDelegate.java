/*
 * Supplies the attraction rows of the search-suggest list from one stored attraction-suggestions
 * item, one row per attraction. setData stores the item, and getItemCount, onBindViewHolder and
 * the row click all read it, so setData must come first. A click turns the tapped attraction into
 * a search-history entry filtered by artist id and posts it on the default EventBus, then posts a
 * tracking request with the attraction's shown name.
 */
package com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestAttractionViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchAttractionEventsSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttractionAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    /**
     * Matches ATTRACTION in the delegates manager, which files this delegate under this value.
     */
    private int itemViewType = 2;
    private RedesignSearchSuggestItem searchSuggestItem;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent's context is cast to Activity to find the search field, so this holder can
        // only be created inside an Activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_result_attraction_item, parent, false);
        EditText searchField = ((Activity)parent.getContext()).findViewById(R.id.search_field);
        final SearchSuggestAttractionViewHolder searchSuggestAttractionViewHolder = new SearchSuggestAttractionViewHolder(view, searchField);
        // The listener is set once per holder; the row it acts on is read from the holder's
        // adapter position at click time, so a recycled holder acts on its current row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postShowSearchResultsEventFilteredByArtist(searchSuggestAttractionViewHolder);
                TrackSearchSuggestRequest trackSearchSuggestRequest = new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_ADP, searchSuggestAttractionViewHolder.attractionName.getText().toString());
                EventBus.getDefault().post(trackSearchSuggestRequest);
            }
        });

        return searchSuggestAttractionViewHolder;
    }


    /**
     * The adapter position is used directly as the index into the stored attraction list, so row
     * positions must match list indices, e.g. the third row maps to element 2.
     */
    private void postShowSearchResultsEventFilteredByArtist(SearchSuggestAttractionViewHolder searchSuggestAttractionViewHolder){
        int attractionPosition = searchSuggestAttractionViewHolder.getAdapterPosition();
        List<SearchSuggestionsAttractionData> searchSuggestionsAttractionDataList = ((RedesignSearchAttractionEventsSuggestions) searchSuggestItem).getAttractionEvents();
        String attractionName = searchSuggestionsAttractionDataList.get(attractionPosition).name();
        List<String> filterId = new ArrayList<>();
        filterId.add(searchSuggestionsAttractionDataList.get(attractionPosition).id());
        // Builds a history entry named after the attraction with filter name ArtistID, type 2 and
        // a one-element filter list holding the attraction id.
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem.Builder(attractionName)
                .setFilterName("ArtistID").setType(2).setFilterValue(filterId).setAttraction(searchSuggestionsAttractionDataList.get(attractionPosition)).create();
        EventBus.getDefault().post(new RecentSearchAdapterDelegate.ShowSearchResultsEvent(searchHistoryItem));
    }

    /**
     * Ignores the item argument and binds from the item given to setData, at index position.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem searchSuggestItems, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((SearchSuggestAttractionViewHolder) holder).bind(((RedesignSearchAttractionEventsSuggestions) searchSuggestItem).getAttractionEvents().get(position));
    }

    @Override
    public void setData(RedesignSearchSuggestItem items) {
        this.searchSuggestItem = items;
    }

    @Override
    public int getItemCount() {
        // A NullPointerException, from setData not yet called or a null list, yields a count of 0.
        try {
            return ((RedesignSearchAttractionEventsSuggestions) searchSuggestItem).getAttractionEvents().size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }
}
