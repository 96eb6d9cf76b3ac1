/*
 * Lists venue suggestions and turns a tap into a venue-filtered search request plus a tracking
 * event. setData stores one suggestion item that the bind, count and click paths cast to
 * RedesignSearchVenueSuggestions and index by position. On a tap, a SearchHistoryItem of type 0 is
 * built with the venue's name as query, the filter name VenueID and a one-element list holding the
 * venue id. It is posted as a ShowSearchResultsEvent, followed by a tracking request with the
 * SUGG_VDP suffix that uses the name text shown in the row.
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
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SearchSuggestVenueViewHolder;
import com.dranotix.mobile.android.library.ui.search.delegate.SearchSuggestAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchVenueSuggestions;
import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VenueAdapterDelegate implements SearchSuggestAdapterDelegate<RedesignSearchSuggestItem> {

    /**
     * View type 0 identifies this delegate to isForViewType and getViewType.
     */
    private int itemViewType = 0;

    private RedesignSearchSuggestItem searchSuggestItem;

    @Override
    public boolean isForViewType(int viewType) {
        return itemViewType == viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The search field is found through the parent's context, which must be an Activity for
        // the cast to succeed; if its layout lacks search_field the holder receives null.
        EditText searchField = (EditText) ((Activity) parent.getContext()).findViewById(R.id.search_field);
        final SearchSuggestVenueViewHolder venueViewHolder = new SearchSuggestVenueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_result_venue_item, parent, false), searchField);
        venueViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The results event is posted before tracking; the tracked name is read from the
                // row's text view, not from the venue data.
                postShowSearchResultsEventFilteredByVenue(venueViewHolder);
                TrackSearchSuggestRequest trackSearchSuggestRequest = new TrackSearchSuggestRequest(TrackSearchSuggestRequest.TrackingSuffix.SUGG_VDP, venueViewHolder.venueAttractionName.getText().toString());
                EventBus.getDefault().post(trackSearchSuggestRequest);
            }
        });
        return venueViewHolder;
    }

    /**
     * Reads the venue at the holder's current position from the stored list; the single id is
     * wrapped in a list because setFilterValue is given a list of values.
     */
    private void postShowSearchResultsEventFilteredByVenue(SearchSuggestVenueViewHolder venueViewHolder) {
        int adapterPosition = venueViewHolder.getAdapterPosition();
        List<SearchSuggestionsVenueData> venues = ((RedesignSearchVenueSuggestions) searchSuggestItem).getVenues();
        String searchQuery = venues.get(adapterPosition).name();
        List<String> venueIds = new ArrayList();
        venueIds.add(venues.get(adapterPosition).id());
        // With type 0, if this entry is later shown by RecentSearchAdapterDelegate, a tap takes
        // its non-type-1 branch and reposts a search instead of opening an event.
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem.Builder(searchQuery).setFilterName("VenueID")
                .setType(0)
                .setFilterValue(venueIds)
                .setVenue(venues.get(adapterPosition))
                .create();
        EventBus.getDefault().post(new RecentSearchAdapterDelegate.ShowSearchResultsEvent(searchHistoryItem));
    }


    /**
     * Binds from the stored item's venue list by position; the item parameter is not read.
     */
    @Override
    public void onBindViewHolder(@NonNull RedesignSearchSuggestItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
        final SearchSuggestionsVenueData venueData = ((RedesignSearchVenueSuggestions) searchSuggestItem).getVenues().get(position);
        ((SearchSuggestVenueViewHolder) holder).bind(venueData);
    }

    @Override
    public void setData(RedesignSearchSuggestItem searchSuggestItem) {
        this.searchSuggestItem = searchSuggestItem;
    }

    /**
     * Returns the venue count, or 0 when the stored item or its venue list is null, caught as a
     * NullPointerException.
     */
    @Override
    public int getItemCount() {
        try {
            return ((RedesignSearchVenueSuggestions) searchSuggestItem).getVenues().size();
        } catch (NullPointerException e) {

        }
        return 0;
    }

    @Override
    public int getViewType() {
        return itemViewType;
    }
}
