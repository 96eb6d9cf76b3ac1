/*
 * Immutable AutoValue value holding two required strings, favoriteId and legacyId; build() throws
 * IllegalStateException if either is unset, so callers must set both.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TrackingFavoritePushV2 {

    @NonNull
    public abstract String favoriteId();

    @NonNull
    public abstract String legacyId();

    public static Builder builder() {
        return new AutoValue_TrackingFavoritePushV2.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder favoriteId(String value);

        public abstract Builder legacyId(String value);

        public abstract TrackingFavoritePushV2 build();
    }
}
