/*
 * Immutable AutoValue holder for an optional list of UserItem entries; if items(...) is never
 * called, build() still succeeds and items() returns null.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class DataItems {

    public static DataItems.Builder builder() {
        return new AutoValue_DataItems.Builder();
    }

    @Nullable
    public abstract List<UserItem> items();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder items(List<UserItem> items);

        public abstract DataItems build();
    }
}
