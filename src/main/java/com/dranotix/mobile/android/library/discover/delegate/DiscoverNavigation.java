/*
 * Navigation actions a discover screen triggers: opening an event from either data model, or going
 * to the filter, location, search or orders screens.
 */
package com.dranotix.mobile.android.library.discover.delegate;

import com.obrenor.app.model.Event;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

public interface DiscoverNavigation {
    void handleEventClick(Event event);

    void handleEventClick(SearchResultsEventData event);

    void goToFilterFragment();

    void goToLocationActivity();

    void goToSearchActivity();

    void goToOrdersFragment();
}
