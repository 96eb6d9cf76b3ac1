/*
 * Builds one artist-view record from the tracker params and sends it with the stored token and
 * key. The artist is the params' own, or else the event's headliner; the market, device id and
 * timestamp are read when the request runs.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;

/**
 * Records a view of an artist page.
 */
public class TrackETArtistAction extends TmAppDataAction<ETTrackParserResponse> {
    private String etAuthToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private TrackerParams trackerParams;

    public TrackETArtistAction(String etAuthToken, String databaseKey, TrackerParams trackerParams) {
        this.etAuthToken = etAuthToken;
        this.databaseKey = databaseKey;
        this.trackerParams = trackerParams;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        // The artist may be null; the id and name helpers then send empty strings, so the record
        // still goes out.
        Artist artist = ETTrackingValues.artist(trackerParams);
        return getDataManager().trackETArtist(databaseKey, etAuthToken, ETTrackingValues.artistId(artist),
                ETTrackingValues.artistName(artist), ETTrackingValues.marketId(), getDeviceId(),
                TrackerUtil.getCurrentTimestamp(), callback);
    }
}
