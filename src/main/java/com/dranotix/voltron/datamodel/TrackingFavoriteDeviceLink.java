/*
 * Immutable AutoValue wrapper around one required favoriteId string; build() throws
 * IllegalStateException if it was never set, and passing null to the setter throws
 * NullPointerException.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TrackingFavoriteDeviceLink {

    @NonNull
    public abstract String favoriteId();

    public static Builder builder() {
        return new AutoValue_TrackingFavoriteDeviceLink.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder favoriteId(String value);

        public abstract TrackingFavoriteDeviceLink build();
    }
}
