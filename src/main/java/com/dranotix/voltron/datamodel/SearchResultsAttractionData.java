/*
 * Parcelable id and name of an attraction in search results. Both may be null, so build() succeeds
 * with neither set, and readers must null-check both.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class SearchResultsAttractionData implements Parcelable {
    @Nullable
    public abstract String id();
    @Nullable
    public abstract String name();

    public static Builder builder() {
        return new AutoParcel_SearchResultsAttractionData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder id(String id);
        public abstract Builder name(String name);

        public abstract SearchResultsAttractionData build();
    }
}
