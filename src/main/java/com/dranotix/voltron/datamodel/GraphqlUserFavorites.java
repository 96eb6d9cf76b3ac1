/*
 * Immutable AutoValue wrapper holding one DataUserFavorites payload. data is not @Nullable, so the
 * builder refuses null, and build() throws IllegalStateException if data is left unset.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GraphqlUserFavorites {

    @NonNull
    public abstract DataUserFavorites data();

    public static Builder builder() {
        return new AutoValue_GraphqlUserFavorites.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder data(DataUserFavorites data);

        public abstract GraphqlUserFavorites build();
    }
}
