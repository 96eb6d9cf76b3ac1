// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.requests.doors;

import com.experience.android.model.TicketSystem;
import com.experience.android.requests.WebViewRequest;

public class FanExperienceRequest extends WebViewRequest {
    private final TicketSystem ticketSystem;

    public FanExperienceRequest(TicketSystem ticketSystem, String eventId, boolean flag) {
        super(eventId, flag);
        this.ticketSystem = ticketSystem;
    }

    @Override
    public String toString() {
        return super.toString() + " on " + ticketSystem;
    }
}
