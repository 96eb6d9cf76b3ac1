package com.dranotix.mobile.android.library.ui.search.suggestitems;

import java.util.List;

/**
 * The locations searched before, as saved on the device.
 */
public class RedesignLocationSearchHistory implements RedesignSearchSuggestItem {

    private final List<String> items;

    public RedesignLocationSearchHistory(List<String> items) {
        this.items = items;
    }

    public List<String> getLocationSearchHistory() {
        return items;
    }

    @Override
    public int getItemType() {
        return RECENT_LOCATION_SEARCH;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
