package com.dranotix.mobile.android.library.ui.search.suggestitems;

import java.util.List;

/**
 * Places suggested for the text typed in the location field.
 */
public class RedesignLocationSuggestion implements RedesignSearchSuggestItem {

    private final List<String> items;

    public RedesignLocationSuggestion(List<String> items) {
        this.items = items;
    }

    public List<String> getLocationSuggestions() {
        return items;
    }

    @Override
    public int getItemType() {
        return LOCATION_SUGGESTION;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
