/*
 * Immutable AutoValue wrapper around a single Data payload. data is not @Nullable, so build()
 * throws IllegalStateException if data was never set.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Graphql {

    @NonNull
    public abstract Data data();

    public static Builder builder() {
        return new AutoValue_Graphql.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder data(Data data);

        public abstract Graphql build();
    }
}
