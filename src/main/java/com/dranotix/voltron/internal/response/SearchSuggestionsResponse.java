/*
 * Groups search suggestions into arrays of attractions, events and venues. Each attraction also
 * nests its own Event array, which uses the same Event type as the top-level events.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

public class SearchSuggestionsResponse {
    /**
     * The Java name attractions differs from the key attractionEvents, so this annotation is what
     * links the two.
     */
    @SerializedName("attractionEvents")
    public Attraction[] attractions;
    @SerializedName("events")
    public Event[] events;
    @SerializedName("venues")
    public Venue[] venues;

    public static class Attraction {
        public String id;
        public String name;
        public String categoryName;
        public String imageUrl;
        /**
         * Counts are primitive ints and read as 0 when absent.
         */
        public int matchCount;
        public int upcomingEventCount;
        public Event[] events;
    }

    public static class Event {
        public String id;
        public String name;
        public String startDate;
        public String venueName;
        public String venueTimezone;
        /**
         * The annotation repeats the field name, so it does not change the key that is read.
         */
        @SerializedName("externalUrl")
        public String externalUrl;
        public String discoveryId;
    }

    public static class Venue {
        public String id;
        public String name;
        public String cityState;
        public int upcomingEventCount;
    }
}
