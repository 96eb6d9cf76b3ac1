/*
 * Immutable value holding one recommendation explanation: a score, a legacy id, an artist name and
 * a reason. AutoValue generates the implementation and its builder. Every property is @Nullable,
 * so build() succeeds even when no setter was called.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ExplanationRecommendations {

    @Nullable
    public abstract Double score();

    @Nullable
    public abstract Integer legacyId();

    @Nullable
    public abstract String artistName();

    @Nullable
    public abstract String reason();

    public static Builder builder() {
        return new AutoValue_ExplanationRecommendations.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder score(Double score);

        public abstract Builder legacyId(Integer legacyId);

        public abstract Builder artistName(String artistName);

        public abstract Builder reason(String reason);

        public abstract ExplanationRecommendations build();
    }
}
