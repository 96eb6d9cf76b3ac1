/*
 * Immutable AutoValue wrapper holding one optional TrackingFavoritesV2, built through builder().
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DataUserFavorites {

    public static Builder builder() {
        return new AutoValue_DataUserFavorites.Builder();
    }

    @Nullable
    public abstract TrackingFavoritesV2 trackingFavoritesV2();

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * AutoValue pairs this setter with trackingFavoritesV2() by method name, so the
         * userFavorite parameter name has no effect on which property it sets.
         */
        public abstract DataUserFavorites.Builder trackingFavoritesV2(TrackingFavoritesV2 userFavorite);

        public abstract DataUserFavorites build();
    }
}
