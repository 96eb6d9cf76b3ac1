/*
 * Sends the user's search term, together with the current market, device id and timestamp, through
 * the data manager using the callback that execute stored.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;

/**
 * Records a search term.
 */
public class TrackETSearchAction extends TmAppDataAction<ETTrackParserResponse> {
    private String etAuthToken;
    /** The key of the data extension the record goes to. */
    private String databaseKey;
    private TrackerParams trackerParams;

    public TrackETSearchAction(String etAuthToken, String databaseKey, TrackerParams trackerParams) {
        this.etAuthToken = etAuthToken;
        this.databaseKey = databaseKey;
        this.trackerParams = trackerParams;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        // The market and device id are read when the request runs. The search term is passed
        // exactly as the params hold it, with no check for null or empty.
        return getDataManager().trackETSearch(databaseKey, etAuthToken, ETTrackingValues.marketId(), getDeviceId(),
                TrackerUtil.getCurrentTimestamp(), trackerParams.getSearchTerm(), callback);
    }
}
