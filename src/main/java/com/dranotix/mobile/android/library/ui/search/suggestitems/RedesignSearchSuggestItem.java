package com.dranotix.mobile.android.library.ui.search.suggestitems;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One section of the search suggest list. The item type picks the view holder and the delegate
 * that render the section; the count is the number of rows the section holds.
 */
public interface RedesignSearchSuggestItem {

    int VENUE = 0;
    int EVENT = 1;
    int ATTRACTION = 2;
    int RECENT_SEARCH = 3;
    int TOP_SUGGESTION = 4;
    int SPACER = 5;
    int YOUR_LOCATION = 6;
    int LOCATION_SUGGESTION = 7;
    int RECENT_LOCATION_SEARCH = 8;
    int EMPTY_SEARCH_SUGGEST_RESULTS = 9;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VENUE, EVENT, ATTRACTION, RECENT_SEARCH, TOP_SUGGESTION, SPACER, YOUR_LOCATION,
            LOCATION_SUGGESTION, RECENT_LOCATION_SEARCH, EMPTY_SEARCH_SUGGEST_RESULTS})
    @interface SearchItemType {
    }

    @SearchItemType
    int getItemType();

    int getItemCount();
}
