/*
 * Gson model with two string settings held in private fields and exposed through plain getters and
 * setters. The SerializedName keys match the Java field names exactly.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

public class DecisionJson {
    @SerializedName("newFanOnboarding")
    private String newFanOnboarding;

    @SerializedName("onboardingWelcomeURL")
    private String onboardingWelcomeURL;

    public String getNewFanOnboarding() {
        return newFanOnboarding;
    }

    public void setNewFanOnboarding(String newFanOnboarding) {
        this.newFanOnboarding = newFanOnboarding;
    }

    public String getOnboardingWelcomeURL() {
        return onboardingWelcomeURL;
    }

    public void setOnboardingWelcomeURL(String onboardingWelcomeURL) {
        this.onboardingWelcomeURL = onboardingWelcomeURL;
    }
}
