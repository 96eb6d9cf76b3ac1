/*
 * Gson model of a light search page that SearchResultsMapper reads. It holds the events, each with
 * its venue and address, images, attractions and categories, plus the total match count.
 */
package com.dranotix.voltron.internal.response;

import com.dranotix.voltron.internal.response.common.DiscoveryImageResponse;

import java.util.List;

/**
 * Light event search response: the events of the requested page and the number of matches.
 */
public class SearchResultsResponse {
    public List<Event> events;
    /**
     * As a primitive int this reads as 0 when absent and can never be null.
     */
    public int matchCount;

    public static class Event {
        public String id;
        public String name;
        public String startDate;
        public String endDate;
        public String dateFormat;
        public Venue venue;
        public String externalUrl;
        public String discoveryId;
        public List<DiscoveryImageResponse> images;
        public List<Named> attractions;
        public List<Category> categories;
    }

    public static class Venue {
        public String id;
        public String name;
        public String url;
        public Double latitude;
        public Double longitude;
        public String timezone;
        public Address address;
    }

    public static class Address {
        public String city;
        public String state;
        public String postalCode;
        public String region;
        public String country;
        public String venueAddress;
        public String venueCityState;
    }

    public static class Named {
        public String id;
        public String name;
    }

    /**
     * Categories reuse Named's id and name and add an optional subCategories list of Named
     * entries, so only one level of subcategories is modeled.
     */
    public static class Category extends Named {
        public List<Named> subCategories;
    }
}
