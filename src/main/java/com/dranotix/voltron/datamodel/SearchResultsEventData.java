/*
 * Immutable, Parcelable value for one event in search results, built with AutoParcel so it can be
 * passed between Android components in a Bundle or Intent. It brings together the other
 * search-result types: an optional SearchResultsVenueData plus optional lists of images,
 * attractions and categories. Values are created only through builder(), whose setters mirror the
 * accessors, and build() returns the finished instance.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.util.List;

@AutoParcel
public abstract class SearchResultsEventData implements Parcelable  {

    public abstract String id();

    public abstract String name();

    /**
     * Dates stay as raw strings alongside an optional dateFormat string, and nothing in this type
     * parses them.
     */
    @Nullable
    public abstract String startDate();

    @Nullable
    public abstract String endDate();

    @Nullable
    public abstract String dateFormat();

    @Nullable
    public abstract SearchResultsVenueData venue();

    @Nullable
    public abstract String externalUrl();

    @Nullable
    public abstract String discoveryId();

    @Nullable
    public abstract List<DiscoveryImageData> images();

    @Nullable
    public abstract List<SearchResultsAttractionData> attractions();

    @Nullable
    public abstract List<SearchResultsCategoryData> categories();


    public static Builder builder() {
        return new AutoParcel_SearchResultsEventData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {
        public abstract Builder id(String value);

        public abstract Builder name(String value);

        public abstract Builder startDate(String value);

        public abstract Builder endDate(String value);

        public abstract Builder dateFormat(String value);

        public abstract Builder venue(SearchResultsVenueData value);

        public abstract Builder externalUrl(String value);

        public abstract Builder discoveryId(String value);

        public abstract Builder images(List<DiscoveryImageData> value);

        public abstract Builder attractions(List<SearchResultsAttractionData> value);

        public abstract Builder categories(List<SearchResultsCategoryData> value);



        public abstract SearchResultsEventData build();
    }
}
