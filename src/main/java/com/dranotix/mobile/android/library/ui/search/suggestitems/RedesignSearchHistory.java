package com.dranotix.mobile.android.library.ui.search.suggestitems;

import com.dranotix.android.shared.preferences.SearchHistoryItem;

import java.util.List;

/**
 * The recent searches saved on the device, newest first as UserPreference keeps them.
 */
public class RedesignSearchHistory implements RedesignSearchSuggestItem {

    private final List<SearchHistoryItem> items;

    public RedesignSearchHistory(List<SearchHistoryItem> items) {
        this.items = items;
    }

    public List<SearchHistoryItem> getSearchHistory() {
        return items;
    }

    @Override
    public int getItemType() {
        return RECENT_SEARCH;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
