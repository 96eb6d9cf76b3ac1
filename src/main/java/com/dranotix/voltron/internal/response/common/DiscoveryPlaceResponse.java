/*
 * Gson targets for the parts of a Discovery venue location: address lines, city, state, country
 * and coordinates. None of them holds logic of its own.
 */
package com.dranotix.voltron.internal.response.common;

/**
 * Parts of a Discovery place (venue) location.
 */
public class DiscoveryPlaceResponse {

    public static class Address {
        public String line1;
        public String line2;
        public String line3;
    }

    public static class City {
        public String name;
    }

    public static class State {
        public String name;
        public String stateCode;
    }

    public static class Country {
        public String name;
        public String countryCode;
    }

    public static class Location {
        /**
         * The coordinates are kept as strings, so a caller must parse them before doing any
         * arithmetic.
         */
        public String longitude;
        public String latitude;
    }
}
