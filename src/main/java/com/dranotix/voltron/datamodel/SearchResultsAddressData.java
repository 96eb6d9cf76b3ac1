/*
 * Parcelable address of a search result: city, state, postal code, region, country and two venue
 * lines. Every field is @Nullable, so a result with no address data can still be built, and
 * readers have to null-check each field. venueAddress and venueCityState are stored as given,
 * separately from the individual parts, and nothing here keeps them in step.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class SearchResultsAddressData implements Parcelable {
    @Nullable
    public abstract String city();
    @Nullable
    public abstract String state();
    @Nullable
    public abstract String postalCode();
    @Nullable
    public abstract String region();
    @Nullable
    public abstract String country();
    @Nullable
    public abstract String venueAddress();
    @Nullable
    public abstract String venueCityState();

    public static Builder builder() {
        return new AutoParcel_SearchResultsAddressData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder {

        public abstract Builder city(String city);
        public abstract Builder state(String state);
        public abstract Builder postalCode(String postalCode);
        public abstract Builder region(String region);
        public abstract Builder country(String country);
        public abstract Builder venueAddress(String venueAddress);
        public abstract Builder venueCityState(String venueCityState);

        public abstract SearchResultsAddressData build();
    }
}
