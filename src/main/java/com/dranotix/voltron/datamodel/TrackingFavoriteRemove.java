/*
 * Immutable AutoValue value with the same two required strings as TrackingFavoritePushV2,
 * favoriteId and legacyId, kept as a separate type; build() fails if either is unset.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TrackingFavoriteRemove {

    @NonNull
    public abstract String favoriteId();

    @NonNull
    public abstract String legacyId();

    public static Builder builder() {
        return new AutoValue_TrackingFavoriteRemove.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder favoriteId(String value);

        public abstract Builder legacyId(String value);

        public abstract TrackingFavoriteRemove build();
    }
}
