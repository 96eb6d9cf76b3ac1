/*
 * Immutable AutoValue item holding one optional favoriteId, used as the element type of
 * TrackingFavoritesV2.items(); a builder with nothing set still builds.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class UserItem {

    @Nullable
    public abstract String favoriteId();

    public static Builder builder() {
        return new AutoValue_UserItem.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder{

        public abstract Builder favoriteId(String value);

        public abstract UserItem build();
    }
}
