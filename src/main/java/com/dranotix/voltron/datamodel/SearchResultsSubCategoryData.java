/*
 * Parcelable AutoParcel value for a search-result subcategory. Both id and name are @Nullable, so
 * either may be absent when build() is called.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class SearchResultsSubCategoryData implements Parcelable{

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String name();

    public static SearchResultsSubCategoryData.Builder builder() {
        return new AutoParcel_SearchResultsSubCategoryData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract SearchResultsSubCategoryData.Builder id(String value);

        public abstract SearchResultsSubCategoryData.Builder name(String value);


        public abstract SearchResultsSubCategoryData build();
    }
}
