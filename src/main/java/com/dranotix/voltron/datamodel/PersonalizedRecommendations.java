/*
 * Immutable set of personalized recommendations for one user: a list of ArtistRecommendations, a
 * market id, a status and a user id. Every property is @Nullable, so build() succeeds with any of
 * them unset.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class PersonalizedRecommendations {


    /**
     * Suppresses AutoValue's warning about mutable property types for this list property.
     */
    @SuppressWarnings("mutable")
    @Nullable
    public abstract List<ArtistRecommendations> artists();

    @Nullable
    public abstract Integer marketId();

    @Nullable
    public abstract String status();

    @Nullable
    public abstract String userId();

    public static Builder builder() {
        return new AutoValue_PersonalizedRecommendations.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder artists(List<ArtistRecommendations> artists);

        public abstract Builder marketId(Integer marketId);

        public abstract Builder status(String status);

        public abstract Builder userId(String userId);


        public abstract PersonalizedRecommendations build();
    }
}
