package com.dranotix.voltron.param;

import com.google.gson.annotations.SerializedName;

/**
 * One event of a Monetate decision request; subclasses add the fields of their event type.
 */
public class MonetateEvent {

    @SerializedName("eventType")
    private String mEventType;

    public MonetateEvent() {
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }
}
