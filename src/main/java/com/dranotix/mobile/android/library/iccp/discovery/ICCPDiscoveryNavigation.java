/*
 * Navigation contract for discovery screens: opening an event's page and showing orders.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import com.obrenor.app.model.Event;

public interface ICCPDiscoveryNavigation {

    /**
     * Launch the event page
     */
    void handleEventClick(Event event);

    void goToOrdersFragment();
}
