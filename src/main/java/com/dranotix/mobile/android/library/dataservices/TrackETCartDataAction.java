/*
 * Turns the tracker params into one cart record and sends it with the stored token and
 * data-extension key. The record holds the event's title, id and start date, the artist id and
 * name, the chosen delivery option, the device id, the market and the current timestamp. An event
 * is required; the artist and the delivery option may be missing.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;

/**
 * Records the cart of an event a user has got as far as.
 */
public class TrackETCartDataAction extends TmAppDataAction<ETTrackParserResponse> {
    private String etAuthToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private TrackerParams trackerParams;

    public TrackETCartDataAction(String etAuthToken, String databaseKey, TrackerParams trackerParams) {
        this.etAuthToken = etAuthToken;
        this.databaseKey = databaseKey;
        this.trackerParams = trackerParams;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        Artist artist = ETTrackingValues.artist(trackerParams);
        Event event = trackerParams.getEventParam();
        // Without an event there is no title or id to record, so the request fails before reaching
        // the data manager and the exception propagates out of execute.
        if (event == null) {
            throw new DataOperationException("No event to track");
        }
        // A missing delivery option is sent as an empty string rather than null.
        String deliveryOption = trackerParams.getSelectedDeliveryOption() == null ? ""
                : trackerParams.getSelectedDeliveryOption().getTitle();
        return getDataManager().trackETCartData(databaseKey, etAuthToken, event.getTitle(), event.getTapId(),
                ETTrackingValues.date(event.getStartDate()), ETTrackingValues.artistId(artist),
                ETTrackingValues.artistName(artist), deliveryOption, getDeviceId(),
                ETTrackingValues.marketId(), TrackerUtil.getCurrentTimestamp(), callback);
    }
}
