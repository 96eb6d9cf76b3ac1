/*
 * Immutable recommendations response holding an optional PersonalizedRecommendations, an optional
 * RequestRecommendations, a timestamp and a response id. timestamp is a boxed Double and
 * responseId is a String. Neither is @Nullable, so build() throws IllegalStateException if either
 * was left unset.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Recommendations {

    @Nullable
    public abstract PersonalizedRecommendations personalizedRecommendations();

    @Nullable
    public abstract RequestRecommendations request();

    @NonNull
    public abstract Double timestamp();

    @NonNull
    public abstract String responseId();

    public static Builder builder() {
        return new AutoValue_Recommendations.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder personalizedRecommendations(PersonalizedRecommendations personalizedRecommendations);

        public abstract Builder request(RequestRecommendations request);

        public abstract Builder timestamp(Double timestamp);

        public abstract Builder responseId(String responseId);

        public abstract Recommendations build();
    }
}
