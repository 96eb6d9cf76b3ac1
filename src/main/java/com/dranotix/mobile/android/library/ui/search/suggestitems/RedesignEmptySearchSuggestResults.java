package com.dranotix.mobile.android.library.ui.search.suggestitems;

import java.util.List;

/**
 * Shown when no suggestion matches: one row per typed text that found nothing.
 */
public class RedesignEmptySearchSuggestResults implements RedesignSearchSuggestItem {

    private final List<String> items;

    public RedesignEmptySearchSuggestResults(List<String> items) {
        this.items = items;
    }

    public List<String> getSearchStrings() {
        return items;
    }

    @Override
    public int getItemType() {
        return EMPTY_SEARCH_SUGGEST_RESULTS;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section.
        return items == null ? 0 : items.size();
    }
}
