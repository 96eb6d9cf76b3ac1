/*
 * Immutable AutoValue wrapper around one DataFavoriteRemove payload. Because data is not
 * @Nullable, the generated setter rejects null, and build() throws IllegalStateException when data
 * was never set.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GraphqlFavoriteRemove {

    @NonNull
    public abstract DataFavoriteRemove data();

    public static Builder builder() {
       return new AutoValue_GraphqlFavoriteRemove.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract  Builder data(DataFavoriteRemove data);

        public abstract GraphqlFavoriteRemove build();
    }
}
