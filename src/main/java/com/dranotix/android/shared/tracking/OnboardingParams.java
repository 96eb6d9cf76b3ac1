package com.dranotix.android.shared.tracking;

/**
 * One onboarding step the user took, reported under its event name.
 */
public class OnboardingParams {

    private final String eventName;

    public OnboardingParams(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
