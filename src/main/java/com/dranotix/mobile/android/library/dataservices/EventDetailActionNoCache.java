/*
 * Fetches one event's details through the data manager's NoCache TAP lookup, sending the event id,
 * the base-class member and a caller-chosen host name.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

public class EventDetailActionNoCache extends TmAppDataAction<Event> {
    private String eventId;
    private String tapHostName;
    private boolean returnAvailability = false;

    public EventDetailActionNoCache(String eventId, String tapHostName,
                                    boolean returnAvailability) {
        this.eventId = eventId;
        this.returnAvailability = returnAvailability;
        this.tapHostName = tapHostName;
    }

    @Override
    protected PendingResult<Event> doRequest() throws DataOperationException {

        // Only eventId, the member, tapHostName and the callback reach the data manager;
        // returnAvailability does not.
        return getDataManager().getTAPEventDetailsNoCache(eventId, getMember(), tapHostName,
                callback);


    }
}
