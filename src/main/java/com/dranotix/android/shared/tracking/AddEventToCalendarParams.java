package com.dranotix.android.shared.tracking;

import com.mparticle.MParticle;

/**
 * The user added the event to the device calendar.
 */
public class AddEventToCalendarParams extends SharedParamProvider {
    private static final String EVENT_NAME = "Add Event to Calendar";

    public AddEventToCalendarParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.UserPreference);
    }
}
