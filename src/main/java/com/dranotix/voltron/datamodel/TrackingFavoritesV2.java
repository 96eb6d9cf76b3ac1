/*
 * Immutable AutoValue wrapper around an optional list of UserItem entries, each holding a possibly
 * null favoriteId; items itself may also be null.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class TrackingFavoritesV2 {

    @Nullable
    public abstract List<UserItem> items();

    public static Builder builder() {
        return new AutoValue_TrackingFavoritesV2.Builder();
    }

    @AutoValue.Builder
   public abstract static class Builder{

        public abstract Builder items(List<UserItem> value);

        public abstract TrackingFavoritesV2 builder();
    }
}
