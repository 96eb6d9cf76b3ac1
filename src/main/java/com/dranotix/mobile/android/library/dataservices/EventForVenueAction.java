/*
 * Requests the list of events at one venue. It uses the member given to the constructor rather
 * than the base-class member.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Venue;

import java.util.List;

public class EventForVenueAction extends TmAppDataAction<List<Event>> {

    private Venue venue;
    /**
     * Comes from the caller, so the request runs for whichever member was supplied, which may be
     * null.
     */
    private Member member;

    public EventForVenueAction(Venue venue, Member member) {
        this.venue = venue;
        this.member = member;
    }

    @Override
    protected PendingResult<List<Event>> doRequest() throws DataOperationException {
        return getDataManager().getEventsForVenue(venue, this.callback, member);
    }
}
