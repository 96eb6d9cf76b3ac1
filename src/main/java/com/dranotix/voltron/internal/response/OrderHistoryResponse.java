/*
 * Models an order history for Gson as a list of orders, each holding a list of events. Each event
 * carries a date, an image and a venue. The venue nests location, address, country and region
 * objects. Dates stay raw strings and nothing here parses or checks them.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.EventDateResponse;

import java.util.List;

public class OrderHistoryResponse {
    @SerializedName("order_source_name")
    public String orderSourceName;
    public List<Order> orders;

    public static class Order {
        public String id;
        public List<Event> events;
        /**
         * The order date is kept as an unparsed string, unlike the event date, which uses
         * EventDateResponse.
         */
        public String date;
    }

    public static class Event {
        /**
         * The key eventdate has no underscore, unlike the other snake_case keys in this file.
         */
        @SerializedName("eventdate")
        public EventDateResponse eventDate;
        public String name;
        @SerializedName("event_image")
        public EventImage eventImage;
        public Venue venue;
        public String id;
    }

    public static class Venue {
        public String id;
        public String name;
        public Location location;
    }

    public static class Location {
        public Address address;
        @SerializedName("time_zone")
        public String timeZone;
    }

    public static class Address {
        public String line1;
        public String line2;
        public String city;
        /**
         * Annotated like time_zone above, so renaming this field does not change the JSON key it
         * reads.
         */
        @SerializedName(value = "postal_code", alternate = {"postalCode"})
        public String postalCode;
        public Country country;
        public Region region;
    }

    public static class Country {
        public String abbrev;
        /**
         * Country and region ids are primitive ints, so an absent id reads as 0.
         */
        public int id;
    }

    public static class Region {
        public String abbrev;
        public int id;
    }

    public static class EventImage {
        /**
         * Rank and pixel sizes are primitive ints and stay 0 when missing.
         */
        public int rank;
        public int height;
        public int width;
        public String name;
        public String type;
        public String location;
    }
}
