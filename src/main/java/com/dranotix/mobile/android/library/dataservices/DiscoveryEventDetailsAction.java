/*
 * Fetches one DiscoveryEvent by id. doRequest passes the stored eventId and the inherited callback
 * to getDataManager's getDiscoveryEventDetails and returns its PendingResult.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.discover.DiscoveryEvent;

public class DiscoveryEventDetailsAction extends TmAppDataAction<DiscoveryEvent> {
    String eventId;

    public DiscoveryEventDetailsAction(String eventId) {
        this.eventId = eventId;
    }

    @Override
    protected PendingResult<DiscoveryEvent> doRequest() throws DataOperationException {
        return getDataManager().getDiscoveryEventDetails(eventId, callback);
    }
}
