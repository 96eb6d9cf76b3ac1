/*
 * Parcelable AutoParcel value for a venue attached to a search-result event, with optional
 * coordinates, a timezone string and a nested SearchResultsAddressData. Every property is
 * @Nullable, so any subset may be set before build().
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class SearchResultsVenueData implements Parcelable {

    @Nullable
    public abstract String id();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String url();

    /**
     * Coordinates are boxed Double, so a missing position stays null instead of defaulting to 0.0,
     * which would be a real point on the map.
     */
    @Nullable
    public abstract Double latitude();

    @Nullable
    public abstract Double longitude();

    @Nullable
    public abstract String timezone();

    @Nullable
    public abstract SearchResultsAddressData address();

    public static Builder builder() {
        return new AutoParcel_SearchResultsVenueData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder id(String value);

        public abstract Builder name(String value);

        public abstract Builder url(String value);

        public abstract Builder latitude(Double value);

        public abstract Builder longitude(Double value);

        public abstract Builder timezone(String value);

        public abstract Builder address(SearchResultsAddressData value);

        public abstract SearchResultsVenueData build();
    }
}
