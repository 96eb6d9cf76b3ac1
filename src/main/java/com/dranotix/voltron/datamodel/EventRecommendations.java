/*
 * Immutable AutoValue record for one event entry: a required event id plus an optional second id,
 * URLs, name, two timestamps and a resale flag, built through builder().
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EventRecommendations {

    public static Builder builder() {
        return new AutoValue_EventRecommendations.Builder();
    }

    /**
     * The only required property. The builder rejects null here, and build() throws
     * IllegalStateException if eventId(...) was never called.
     */
    @NonNull
    public abstract String eventId();

    @Nullable
    public abstract String tmEventId();

    @Nullable
    public abstract String eventUrl();

    @Nullable
    public abstract String imageUrl();

    @Nullable
    public abstract String eventName();

    /**
     * The two times use different types, Long here and Double for onsaleUtc(). Code comparing them
     * must convert one side, and must also handle either being null.
     */
    @Nullable
    public abstract Long eventUtc();

    @Nullable
    public abstract Double onsaleUtc();

    @Nullable
    public abstract Boolean resaleEligible();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder eventId(String eventId);

        public abstract Builder imageUrl(String imageUrl);

        public abstract Builder tmEventId(String tmEventId);

        public abstract Builder eventName(String eventName);

        public abstract Builder eventUrl(String eventUrl);

        public abstract Builder eventUtc(Long eventUtc);

        public abstract Builder onsaleUtc(Double onsaleUtc);

        public abstract Builder resaleEligible(Boolean resaleEligible);

        public abstract EventRecommendations build();
    }
}
