package com.dranotix.android.shared.tracking;

/**
 * A toggle the user flipped, reported under its event name.
 */
public class ToggleStatusParams {

    private String eventName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
