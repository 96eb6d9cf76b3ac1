package com.dranotix.mobile.android.library.ui.search.suggestitems;

/**
 * The blank row at the top of the suggest list. It holds no data and takes one row.
 */
public class SearchSuggestSpacer implements RedesignSearchSuggestItem {

    @Override
    public int getItemType() {
        return SPACER;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
