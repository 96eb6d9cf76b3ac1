/*
 * Immutable AutoValue wrapper around a DataUserInfo payload. The single data property is required,
 * so build() throws IllegalStateException unless data was set to a non-null value first.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GraphqlUserInfo {

    @NonNull
    public abstract DataUserInfo data();

    public static Builder builder() {
        return new AutoValue_GraphqlUserInfo.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract  Builder data(DataUserInfo data);

        public abstract GraphqlUserInfo build();
    }
}
