/*
 * Contract for logging onboarding events from OnboardingParams, with a setter for the bot flag.
 */
package com.dranotix.android.shared.tracking;

public interface OnboardingTracker {
    void setIsGoogleBot(boolean isGoogleBot);
    void logOnboardingEvent(OnboardingParams onboardingParams);
}
