package com.dranotix.presencesdk;

import androidx.annotation.Nullable;

import com.experience.android.ExperienceSDK;

/**
 * Holds the Experience SDK instance the host app hands to
 * {@link PresenceSDK#setExperienceConfiguration(ExperienceConfiguration)}.
 */
public class ExperienceConfiguration {

    @Nullable
    private final ExperienceSDK experience;

    public ExperienceConfiguration(@Nullable ExperienceSDK experience) {
        this.experience = experience;
    }

    @Nullable
    public ExperienceSDK getExperience() {
        return experience;
    }
}
