/*
 * Generic page of a list result: optional links to the next and previous pages, the page's own
 * href, the total count, the limit and the items. It is built with AutoValue and implements
 * Parcelable. The type parameter only types the builder and the built object. items is a raw List,
 * so reading its elements takes casts.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class PaginationData<T> implements Parcelable {
    @Nullable
    public abstract String next();

    @Nullable
    public abstract String previous();

    public abstract List items();

    public abstract String href();

    public abstract int total();

    public abstract int limit();

    public static <T> Builder<T> builder() {
        return new AutoValue_PaginationData.Builder<>();
    }

    @AutoValue.Builder
    public static abstract class Builder<T> {
        public abstract Builder<T> next(String next);
        public abstract Builder<T> previous(String previous);
        public abstract Builder<T> items(List items);
        public abstract Builder<T> href(String href);
        public abstract Builder<T> total(int total);
        public abstract Builder<T> limit(int limit);


        public abstract PaginationData<T> build();
    }
}
