/*
 * Wraps a single TrackingFavoriteRemove, marked non-null, created through a new builder from
 * builder().
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

public abstract class DataFavoriteRemove {
    @NonNull
    public abstract TrackingFavoriteRemove trackingFavoriteRemove();

    public static Builder builder() {
        return new AutoValue_DataFavoriteRemove.Builder();
    }

    public abstract static class Builder {
        public abstract Builder trackingFavoriteRemove(TrackingFavoriteRemove trackingFavoriteRemove);

        public abstract DataFavoriteRemove build();
    }
}
