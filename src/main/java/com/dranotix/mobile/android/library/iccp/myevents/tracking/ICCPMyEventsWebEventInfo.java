package com.dranotix.mobile.android.library.iccp.myevents.tracking;

/**
 * The event an order or a ticket belongs to, read with Gson.
 */
public class ICCPMyEventsWebEventInfo {

    private String eventId;
    private String eventName;
    private ICCPMyEventsWebDate startDate;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public ICCPMyEventsWebDate getStartDate() {
        return startDate;
    }
}
