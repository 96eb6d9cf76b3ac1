package com.dranotix.mobile.android.library.ui.search.suggestitems;

import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import java.util.List;

/**
 * The events section of the search suggestions, one row per event.
 */
public class RedesignSearchEventSuggestions implements RedesignSearchSuggestItem {

    private final List<SearchSuggestionsEventData> items;

    public RedesignSearchEventSuggestions(List<SearchSuggestionsEventData> items) {
        this.items = items;
    }

    public List<SearchSuggestionsEventData> getEvents() {
        return items;
    }

    @Override
    public int getItemType() {
        return EVENT;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
