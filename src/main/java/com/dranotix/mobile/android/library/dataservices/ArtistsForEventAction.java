package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * Requests the artists appearing at one event, passing the stored event id and the inherited
 * callback to the data manager and returning the pending list.
 */
public class ArtistsForEventAction extends TmAppDataAction<List<Artist>> {

    private String eventId;

    public ArtistsForEventAction(String eventId) {
        this.eventId = eventId;
    }

    @Override
    protected PendingResult<List<Artist>> doRequest() throws DataOperationException {
        return getDataManager ().getArtistsForEvent ( eventId, callback );
    }
}
