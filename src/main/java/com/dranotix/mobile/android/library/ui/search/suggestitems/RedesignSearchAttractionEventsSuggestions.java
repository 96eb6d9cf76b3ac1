package com.dranotix.mobile.android.library.ui.search.suggestitems;

import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;

import java.util.List;

/**
 * The attractions section of the search suggestions, one row per attraction.
 */
public class RedesignSearchAttractionEventsSuggestions implements RedesignSearchSuggestItem {

    private final List<SearchSuggestionsAttractionData> items;

    public RedesignSearchAttractionEventsSuggestions(List<SearchSuggestionsAttractionData> items) {
        this.items = items;
    }

    public List<SearchSuggestionsAttractionData> getAttractionEvents() {
        return items;
    }

    @Override
    public int getItemType() {
        return ATTRACTION;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
