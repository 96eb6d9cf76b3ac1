package com.dranotix.mobile.android.library.tracking.ExactTarget;

import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.dataservices.DataServices;

/**
 * Sends the record of a completed purchase. The server form also carries the order id and the id
 * of the notification that led to the purchase.
 */
public class ETPurchaseCompletedHandler extends ETTrackingHandler {

    public void start(String databaseKey, String accessToken, TrackerParams params, boolean forServer,
                      String notificationId) {
        send(DataServices.trackETPurchaseCompleted(accessToken, databaseKey, params, forServer, notificationId, this));
    }
}
