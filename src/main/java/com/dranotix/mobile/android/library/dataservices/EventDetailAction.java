/*
 * Fetches the details of one event by id, choosing at request time between two data-manager
 * lookups.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PendingResult;

public class EventDetailAction extends TmAppDataAction<Event> {
    private String eventId;
    /**
     * Stays false when the two-argument constructor is used, so that path always takes the S3
     * lookup.
     */
    private boolean useTAP = false;
    private boolean returnAvailability = false;

    public EventDetailAction(String eventId, boolean returnAvailability) {
        this.eventId = eventId;
        this.returnAvailability = returnAvailability;
    }

    public EventDetailAction(String eventId, boolean useTAP, boolean returnAvailability) {
        this.eventId = eventId;
        this.useTAP = useTAP;
        this.returnAvailability = returnAvailability;
    }

    @Override
    protected PendingResult<Event> doRequest() throws DataOperationException {
        // With useTAP set, the lookup sends the member from the base class and ignores
        // returnAvailability. Otherwise the S3 lookup gets returnAvailability and no member.
        return useTAP
                ? getDataManager().getTAPEventDetails(eventId, getMember(), callback)
                : getDataManager().getS3EventDetails(eventId, returnAvailability, callback);
    }
}
