/*
 * Stores a subcategory's long id, optional name and int rank in a Parcelable value. The static
 * method that returns a new builder is named build(), so a value is made with
 * SubcategoryData.build(), chained setters, then the builder's own build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * A subcategory of a category, ordered by rank.
 */
public abstract class SubcategoryData implements Parcelable {

    public abstract long id();

    @Nullable
    public abstract String name();

    public abstract int rank();

    public static Builder build() {
        return new AutoParcel_SubcategoryData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder name(String name);

        public abstract Builder rank(int rank);

        public abstract SubcategoryData build();
    }
}
