/*
 * Immutable AutoValue wrapper around exactly one TrackingFavoritePushV2, created only through
 * builder().
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DataSinglePush {

    public static Builder builder() {
        return new AutoValue_DataSinglePush.Builder();
    }

    /**
     * This property is required. AutoValue rejects a null argument to the setter, and build()
     * throws IllegalStateException if the setter was never called.
     */
    @NonNull
    public abstract TrackingFavoritePushV2 trackingFavoritePushV2();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder trackingFavoritePushV2(TrackingFavoritePushV2 trackingFavoritePushV2);

        public abstract DataSinglePush build();
    }
}
