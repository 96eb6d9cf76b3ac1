/*
 * Fetches details for one event through getTAPEventDetails. It pairs the id stored at construction
 * with the member from getMember() at request time, and yields an Event.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

public class EventDetailAction extends TmCheckoutDataAction<Event> {
    private String eventId;

    public EventDetailAction(String eventId) {
        this.eventId = eventId;
    }

    @Override
    protected PendingResult<Event> doRequest() throws DataOperationException {
        return getDataManager().getTAPEventDetails(eventId, getMember(), callback);
    }
}
