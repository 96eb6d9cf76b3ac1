/*
 * Immutable AutoValue value pairing a required favoriteId with optional entityIdType and legacyId
 * strings.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TrackingFavoritePushBatch {

    @NonNull
    public abstract String favoriteId();

    /**
     * Unlike TrackingFavoritePushV2 and TrackingFavoriteRemove, legacyId may be null here, and
     * entityIdType adds a third field.
     */
    @Nullable
    public abstract String entityIdType();

    @Nullable
    public abstract String legacyId();

    public static Builder builder() {
        return new AutoValue_TrackingFavoritePushBatch.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder favoriteId(String value);

        public abstract Builder entityIdType(String value);

        public abstract Builder legacyId(String value);

        public abstract TrackingFavoritePushBatch build();
    }
}
