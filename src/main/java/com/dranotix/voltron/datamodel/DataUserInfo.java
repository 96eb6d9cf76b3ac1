/*
 * Immutable AutoValue holder for an optional list of TrackingFavoriteDeviceLink entries, built
 * through builder().
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DataUserInfo {

    public static Builder builder() {
        return new AutoValue_DataUserInfo.Builder();
    }

    /**
     * This is nullable, so a DataUserInfo built without calling the setter returns null here
     * rather than an empty list, and callers must check for null before iterating.
     */
    @Nullable
    public abstract List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder trackingFavoriteDeviceLinks(List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks);

        public abstract DataUserInfo build();
    }
}
