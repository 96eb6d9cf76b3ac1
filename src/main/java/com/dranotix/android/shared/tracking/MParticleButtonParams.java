package com.dranotix.android.shared.tracking;

/**
 * A button the user tapped, reported under its event name.
 */
public class MParticleButtonParams {

    private String eventName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
