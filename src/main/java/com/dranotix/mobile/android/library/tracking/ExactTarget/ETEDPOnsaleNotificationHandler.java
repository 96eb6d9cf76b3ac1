package com.dranotix.mobile.android.library.tracking.ExactTarget;

import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.tracking.ExactTargetTrackerImpl;

/**
 * Sends the record of a user asking, or no longer asking, to be told when an event goes on sale.
 * Nothing is sent for a crawler's session.
 */
public class ETEDPOnsaleNotificationHandler extends ETTrackingHandler {

    private final ExactTargetTrackerImpl tracker;

    public ETEDPOnsaleNotificationHandler(ExactTargetTrackerImpl tracker) {
        this.tracker = tracker;
    }

    public void start(String databaseKey, String accessToken, TrackerParams params) {
        if (tracker.isGoogleBot()) {
            return;
        }
        send(DataServices.trackEOnsaleNotification(accessToken, databaseKey, params, this));
    }
}
