/*
 * Builds one on-sale notification record from the tracker params and sends it with the stored
 * token, key, device id and timestamp. The record holds the event's id, title and start date, the
 * artist id and name, the market, the on-sale and earliest presale dates, and whether the
 * notify-me toggle was flipped. An event is required.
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
 * Records that a user asked to be told when an event goes on sale, or no longer wants to be.
 */
public class TrackETOnsaleNotifyAction extends TmAppDataAction<ETTrackParserResponse> {
    private String etAuthToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private TrackerParams trackerParams;

    public TrackETOnsaleNotifyAction(String etAuthToken, String databaseKey, TrackerParams trackerParams) {
        this.etAuthToken = etAuthToken;
        this.databaseKey = databaseKey;
        this.trackerParams = trackerParams;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        Artist artist = ETTrackingValues.artist(trackerParams);
        Event event = trackerParams.getEventParam();
        // No event means nothing to record; the exception propagates out of execute.
        if (event == null) {
            throw new DataOperationException("No event to track");
        }
        // With no on-sale range the date is an empty string. Otherwise the range start is
        // formatted as yyyy-MM-dd, and a missing or unset start also gives an empty string, as
        // does a missing presale date on the next line.
        String onsaleDate = event.getOnSaleRange() == null ? "" : ETTrackingValues.date(event.getOnSaleRange().getStart());
        String presaleDate = ETTrackingValues.date(event.getEarliestPresaleDate());
        return getDataManager().trackOnsaleNotification(databaseKey, etAuthToken, getDeviceId(), event.getTapId(),
                TrackerUtil.getCurrentTimestamp(), ETTrackingValues.artistId(artist), event.getTitle(),
                ETTrackingValues.artistName(artist), ETTrackingValues.date(event.getStartDate()),
                ETTrackingValues.marketId(), onsaleDate, presaleDate,
                trackerParams.getNotifyMeToggleFlipped(), callback);
    }
}
