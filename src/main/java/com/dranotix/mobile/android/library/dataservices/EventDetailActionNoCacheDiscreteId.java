/*
 * Fetches one event's details through the NoCache TAP lookup, identifying the event by both its
 * event id and a separate discrete id.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

public class EventDetailActionNoCacheDiscreteId extends TmAppDataAction<Event> {
    private String eventId;
    private String discreteId;
    private boolean returnAvailability = false;

    public EventDetailActionNoCacheDiscreteId(String eventId, String discreetId,
                                              boolean returnAvailability) {
        this.eventId = eventId;
        this.discreteId = discreetId;
        this.returnAvailability = returnAvailability;
    }

    @Override
    protected PendingResult<Event> doRequest() throws DataOperationException {
        // The discrete id travels with the event id and the base-class member; returnAvailability
        // is stored but is not part of this call.
        return getDataManager()
                .getTAPEventDetailsNoCacheWDiscreteId(eventId, discreteId, getMember(), callback);
    }
}
