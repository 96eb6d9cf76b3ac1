/*
 * Declares an immutable recommendation entry for one artist. It links the artist's identifiers,
 * display data, score and related event list with an optional explanation. Values are made through
 * builder(), and the type does not implement Parcelable.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class ArtistRecommendations {
    public static Builder builder() {
        return new AutoValue_ArtistRecommendations.Builder();
    }

    /**
     * The NonNull and Nullable annotations state which properties may be null: artistId, score,
     * backfilled and eventList must be present, and the rest may be left null.
     */
    @NonNull
    public abstract String artistId();

    @Nullable
    public abstract String artistName();

    @Nullable
    public abstract String artistUrl();

    @Nullable
    public abstract String artistImageUrl();

    @NonNull
    public abstract Double score();

    @NonNull
    public abstract String backfilled();

    @NonNull
    public abstract List<EventRecommendations> eventList();

    @Nullable
    public abstract ExplanationRecommendations explanation();

    @Nullable
    public abstract Integer legacyId();

    public abstract static class Builder {
        public abstract Builder artistId(String artistId);

        public abstract Builder artistName(String artistName);

        public abstract Builder artistUrl(String artistUrl);

        public abstract Builder artistImageUrl(String artistImageUrl);

        public abstract Builder score(Double score);

        public abstract Builder backfilled(String backfilled);

        public abstract Builder eventList(List<EventRecommendations> eventList);

        public abstract Builder explanation(ExplanationRecommendations explanation);

        public abstract Builder legacyId(Integer legacyId);

        public abstract ArtistRecommendations build();
    }
}
