/*
 * Shared location shape with float coordinates and a time zone read from the key time_zone. Its
 * address is reduced to a city, a region abbrev and name, and a country abbrev, which is fewer
 * fields than the nested location in VenueDetailResponse.
 */
package com.dranotix.voltron.internal.response.common;

import com.google.gson.annotations.SerializedName;

public class LocationResponse {
    public float longitude;
    public float latitude;
    @SerializedName("time_zone")
    public String timeZone;

    public Address address;

    public static class Address {
        public Region region;
        public Country country;
        public String city;

        public static class Region {
            public String abbrev;
            public String name;
        }

        public static class Country{
            public String abbrev;
        }
    }

}
