/*
 * Immutable AutoValue wrapper around one DataSinglePush payload. data is required: it cannot be
 * null, and build() throws IllegalStateException if the setter was skipped.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GraphqlSinglePush {

    @NonNull
    public abstract DataSinglePush data();

    public static Builder builder() {
        return new AutoValue_GraphqlSinglePush.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract  Builder data(DataSinglePush data);

        public abstract GraphqlSinglePush build();
    }
}
