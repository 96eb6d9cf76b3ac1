/*
 * Parcelable category in search results with an optional id, an optional name and an optional list
 * of SearchResultsSubCategoryData. All three are @Nullable, so a category without subcategories
 * may hold null rather than an empty list, and callers must check before iterating.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class SearchResultsCategoryData implements Parcelable {
    @Nullable
    public abstract String id();
    @Nullable
    public abstract String name();
    @Nullable
    public abstract List<SearchResultsSubCategoryData> subCategories();

    public static Builder builder() {
        return new AutoParcel_SearchResultsCategoryData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder id(String id);
        public abstract Builder name(String name);
        public abstract Builder subCategories(List<SearchResultsSubCategoryData> subCategories);

        public abstract SearchResultsCategoryData build();
    }
}
