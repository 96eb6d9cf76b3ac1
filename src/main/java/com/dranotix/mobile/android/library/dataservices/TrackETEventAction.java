/*
 * Sends one event-view record built from the tracker params with the stored token and key. The
 * record holds the artist id and name, market, device id and timestamp, then the event's id, title
 * and yyyy-MM-dd start date. It needs an event in the params; the artist can be absent.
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
 * Records a view of an event page.
 */
public class TrackETEventAction extends TmAppDataAction<ETTrackParserResponse> {
    private String etAuthToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private TrackerParams trackerParams;

    public TrackETEventAction(String etAuthToken, String databaseKey, TrackerParams trackerParams) {
        this.etAuthToken = etAuthToken;
        this.databaseKey = databaseKey;
        this.trackerParams = trackerParams;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        Artist artist = ETTrackingValues.artist(trackerParams);
        Event event = trackerParams.getEventParam();
        // Fails fast when the params carry no event, since every event field would be missing; the
        // exception propagates out of execute.
        if (event == null) {
            throw new DataOperationException("No event to track");
        }
        // A missing start date is sent as an empty string.
        return getDataManager().trackETEvent(databaseKey, etAuthToken, ETTrackingValues.artistId(artist),
                ETTrackingValues.artistName(artist), ETTrackingValues.marketId(), getDeviceId(),
                TrackerUtil.getCurrentTimestamp(), event.getTapId(), event.getTitle(),
                ETTrackingValues.date(event.getStartDate()), callback);
    }
}
