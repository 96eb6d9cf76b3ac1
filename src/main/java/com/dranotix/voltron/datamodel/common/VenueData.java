/*
 * Describes a venue as a Parcelable value: a long id, an optional name and url, float latitude and
 * longitude, an optional time zone, city, country and region fields, and an optional list of
 * MarketData. Values are assembled through the builder returned by builder(), whose setters chain
 * and end in build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Venue of an event with its location and markets.
 */
public abstract class VenueData implements Parcelable {

    public abstract long id();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String url();

    /**
     * Latitude and longitude are floats rather than doubles, so each keeps only about seven
     * significant decimal digits.
     */
    public abstract float latitude();

    public abstract float longitude();

    @Nullable
    public abstract String timeZone();

    @Nullable
    public abstract String city();

    @Nullable
    public abstract String countryAbbrev();

    @Nullable
    public abstract String regionAbbrev();

    @Nullable
    public abstract String regionName();

    /**
     * markets may be null as well as empty, so check for both before iterating.
     */
    @Nullable
    public abstract List<MarketData> markets();

    public static Builder builder() {
        return new AutoParcel_VenueData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder name(String name);

        public abstract Builder url(String url);

        public abstract Builder latitude(float latitude);

        public abstract Builder longitude(float longitude);

        public abstract Builder timeZone(String timeZone);

        public abstract Builder city(String city);

        public abstract Builder countryAbbrev(String countryAbbrev);

        public abstract Builder regionAbbrev(String regionAbbrev);

        public abstract Builder regionName(String regionName);

        public abstract Builder markets(List<MarketData> markets);

        public abstract VenueData build();
    }
}
