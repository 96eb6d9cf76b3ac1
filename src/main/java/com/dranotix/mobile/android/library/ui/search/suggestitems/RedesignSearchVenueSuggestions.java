package com.dranotix.mobile.android.library.ui.search.suggestitems;

import com.dranotix.voltron.datamodel.SearchSuggestionsVenueData;

import java.util.List;

/**
 * The venues section of the search suggestions, one row per venue.
 */
public class RedesignSearchVenueSuggestions implements RedesignSearchSuggestItem {

    private final List<SearchSuggestionsVenueData> items;

    public RedesignSearchVenueSuggestions(List<SearchSuggestionsVenueData> items) {
        this.items = items;
    }

    public List<SearchSuggestionsVenueData> getVenues() {
        return items;
    }

    @Override
    public int getItemType() {
        return VENUE;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
