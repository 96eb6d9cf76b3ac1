/*
 * Describes one venue under a venue field: id, name, images, location, box office details, markets
 * and a distance. Location nests an address with region and country objects. The box office nests
 * accessibility details and rule text. Gson maps the snake_case keys through @SerializedName and
 * reads the other fields by their Java names.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.MarketResponse;

import java.util.List;

public class VenueDetailResponse {
    public Venue venue;

    public static class Venue {
        public long id;
        public String name;
        public List<ImageResponse> images;
        /**
         * This is the nested LocationResponse below, not common.LocationResponse; it adds line1
         * and postal_code and gives region and country more fields.
         */
        public LocationResponse location;
        @SerializedName("box_office")
        public BoxOfficeResponse boxOffice;
        public List<MarketResponse> markets;
        /**
         * A primitive double, so a missing distance reads as 0.0.
         */
        public double distance;
    }

    public static class BoxOfficeResponse {
        @SerializedName("phone_info")
        public String phoneInfo;
        @SerializedName("will_call_info")
        public String willCallInfo;
        @SerializedName("general_info")
        public String generalInfo;
        @SerializedName("parking_info")
        public String parkingInfo;
        @SerializedName("public_transit_info")
        public String publicTransitInfo;
        @SerializedName("misc_info")
        public String miscInfo;
        @SerializedName("payment_options")
        public String paymentOptions;
        public String directions;
        @SerializedName("ada_info")
        public AdaInfoResponse adaInfo;
        public RulesResponse rules;

        public static class RulesResponse {
            @SerializedName("child_rules")
            public String childRules;
            @SerializedName("general_rules")
            public String generalRules;
        }

        public static class AdaInfoResponse {
            public String description;
            public String hours;
            public String phone;
        }
    }

    public static class LocationResponse {
        /**
         * The coordinates are floats, which keep about seven significant digits, less precision
         * than a double.
         */
        public float longitude;
        public float latitude;
        @SerializedName("time_zone")
        public String timeZone;
        public Address address;

        public static class Address {
            public Region region;
            public Country country;
            public String line1;
            public String city;
            @SerializedName("postal_code")
            public String postalCode;

            /**
             * Region and country ids here are strings, while the venue id above is a long and
             * OrderHistoryResponse uses int ids.
             */
            public static class Region {
                public String abbrev;
                public String name;
                public String id;
            }

            public static class Country {
                public String abbrev;
                public String name;
                public String standard;
                public String id;
                @SerializedName("media_url")
                public String mediaUrl;
                @SerializedName("service_url")
                public String serviceUrl;
            }
        }
    }
}
