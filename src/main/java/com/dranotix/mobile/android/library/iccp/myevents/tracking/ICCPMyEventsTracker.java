package com.dranotix.mobile.android.library.iccp.myevents.tracking;

/**
 * Tracks page views and events of the ICCP My Events screens.
 */
public interface ICCPMyEventsTracker {

    /**
     * These classes are passed as page keys to the tracker.
     */
    class ICCPMyEventsPageTicketList {
        public static final String TRACKING_NAME = "ICCP-MyEvents: Ticket List";
    }

    void onTicketListDisplayed();

    class ICCPMyEventsPageTicketDetails {
        public static final String TRACKING_NAME = "ICCP-MyEvents: Ticket Details";
    }

    /**
     * Called once per display of an order's details.
     */
    void onTicketDetailsDisplayed(ICCPMyEventsWebOrderDetails orderDetails);
}
