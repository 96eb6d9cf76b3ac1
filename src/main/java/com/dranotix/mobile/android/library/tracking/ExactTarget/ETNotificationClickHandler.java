package com.dranotix.mobile.android.library.tracking.ExactTarget;

import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.dataservices.DataServices;

/**
 * Sends the record of a push notification that was opened.
 */
public class ETNotificationClickHandler extends ETTrackingHandler {

    /**
     * @param notificationId the id the notification carried, or null when it had none
     */
    public void start(String databaseKey, String accessToken, String notificationId, TrackerParams params) {
        send(DataServices.trackETNotificationClick(accessToken, databaseKey, notificationId, params, this));
    }
}
