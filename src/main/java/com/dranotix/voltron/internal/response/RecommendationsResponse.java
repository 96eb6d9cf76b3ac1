/*
 * Gson model of a recommendations reply that RecommendationsMapper reads.
 * personalizedRecommendations holds the artists, each with its events and an explanation, and
 * request echoes the call. Boxed number and Boolean types let absent values stay null.
 */
package com.dranotix.voltron.internal.response;

import java.util.List;

/**
 * Personalized recommendations: the artists recommended to a user with their upcoming events,
 * and the echo of the request.
 */
public class RecommendationsResponse {
    public Personalized personalizedRecommendations;
    public Request request;
    public Double timestamp;
    public String responseId;

    public static class Personalized {
        public List<Artist> artists;
        public Integer marketId;
        public String status;
        public String userId;
    }

    public static class Artist {
        public String artistId;
        public String artistName;
        public String artistUrl;
        public String artistImageUrl;
        public Double score;
        /**
         * backfilled is a String here, not a Boolean, and the mapper copies it as is.
         */
        public String backfilled;
        public List<Event> eventList;
        public Explanation explanation;
        public Integer legacyId;
    }

    public static class Event {
        public String eventId;
        public String tmEventId;
        public String eventUrl;
        public String imageUrl;
        public String eventName;
        /**
         * eventUtc is a Long but onsaleUtc is a Double. The mapper copies both unchanged, so the
         * difference carries into the data model.
         */
        public Long eventUtc;
        public Double onsaleUtc;
        public Boolean resaleEligible;
    }

    public static class Explanation {
        public Double score;
        public Integer legacyId;
        public String artistName;
        public String reason;
    }

    public static class Request {
        public String callerIdHash;
        public String filter;
        public String logtag;
        public String backfill;
        public String recommendationsType;
    }
}
