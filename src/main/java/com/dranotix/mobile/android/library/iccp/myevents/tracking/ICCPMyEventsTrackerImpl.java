/*
 * Reports the My Events screens. The ticket list gets a page view. Ticket details get a page view
 * followed by one logged event for each event built from the order. Page views are tagged with the
 * ICCP platform and are skipped without error when the shared toolkit has no tracker.
 */
package com.dranotix.mobile.android.library.iccp.myevents.tracking;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;

import java.util.List;

public class ICCPMyEventsTrackerImpl implements ICCPMyEventsTracker {
    @Override
    public void onTicketListDisplayed() {
        onPageView(ICCPMyEventsPageTicketList.class);
    }

    @Override
    public void onTicketDetailsDisplayed(ICCPMyEventsWebOrderDetails orderDetails) {
        onPageView(ICCPMyEventsPageTicketDetails.class);
        onEvent(ICCPMyEventsPageTicketDetails.class, orderDetails);
    }

    /**
     * The page class alone identifies the page, and its TRACKING_NAME constants name it.
     */
    private void onPageView(Class<?> pageclass) {
        Tracker tracker = SharedToolkit.getTracker();

        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setPlatform("ICCP");
            tracker.pageViewed(pageclass, trackerParams);
        }
    }

    private void onEvent(Class<?> pageclass, ICCPMyEventsWebOrderDetails orderDetails) {
        // Stored market info, login status, the ICCP platform and three availability flags set to
        // true go into every event, because the event builder copies these shared params into each
        // one.
        SharedParams sharedParams = new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithLoginStatus()
                .appPlatform("ICCP")
                .ismAvailable(true)
                .listViewAvailable(true)
                .bestAvailableAvailable(true)
                .build();

        List<ICCPMyEventsTicketDetailsTrackingEvent> events = new ICCPMyEventsTicketDetailsTrackingEvent.Builder()
                .withSharedParams(sharedParams)
                .withOrderDetails(orderDetails)
                .build();

        // Each event from the builder is sent separately. The builder's list is empty only for an
        // order whose ticket list holds nothing but null tickets.
        for (ICCPMyEventsTicketDetailsTrackingEvent event : events) {
            SharedToolkit.getEventTracker().logEvent(event);
        }
    }
}
