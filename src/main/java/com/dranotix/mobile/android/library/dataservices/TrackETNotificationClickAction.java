/*
 * Holds the token, data-extension key, notification id and tracker params. On execute it sends one
 * click record with the device id and current timestamp, and the opened link comes from the
 * params' incoming URL. Unlike the page and cart tracking actions, it reads no event, artist or
 * market.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;

/**
 * Records that a push notification was opened, with the link it opened.
 */
public class TrackETNotificationClickAction extends TmAppDataAction<ETTrackParserResponse> {
    private String authToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private String notificationId;
    private TrackerParams trackerParams;

    public TrackETNotificationClickAction(String authToken, String databaseKey, String notificationId,
                                          TrackerParams trackerParams) {
        this.authToken = authToken;
        this.databaseKey = databaseKey;
        this.notificationId = notificationId;
        this.trackerParams = trackerParams;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        // trackerParams must be non-null here, because its incoming URL is read without a check.
        return getDataManager().trackETNotificationClick(databaseKey, authToken, getDeviceId(),
                TrackerUtil.getCurrentTimestamp(), notificationId, trackerParams.getIncomingUrl(), callback);
    }
}
