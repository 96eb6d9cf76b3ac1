/*
 * Requests the list of events for one artist object. The member comes from the base class, and the
 * list is delivered through the inherited callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class EventForArtistAction extends TmAppDataAction<List<Event>> {

    private Artist artist;

    public EventForArtistAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult<List<Event>> doRequest() throws DataOperationException {
        // The whole Artist object is passed, not an id.
        return getDataManager().getEventsForArtist(artist, getMember(), this.callback);
    }
}
