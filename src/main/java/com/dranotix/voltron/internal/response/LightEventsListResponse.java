/*
 * Gson model of a paged list of lighter event entries. Each entry has identity, a type with id and
 * name, host, event date, venue, categories, purchase organization, and artists whose images carry
 * only a link string. EventsListResponse carries the full Event shape instead.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.CategoryResponse;
import com.dranotix.voltron.internal.response.common.EventDateResponse;

import java.util.List;

public class LightEventsListResponse {
    public List<LightEventDetailResponse> events;
    public com.dranotix.voltron.internal.response.common.PaginationResponse pagination;

    public static class LightEventDetailResponse {
        public static class Type {
            public long id;
            public String name;
        }

        public String id;
        public String name;
        public Type type;
        public String host;
        @SerializedName("eventdate") public EventDateResponse eventDate;
        public List<LightArtistResponse> artists;
        public List<CategoryResponse> categories;
        public VenueResponse venue;
        @SerializedName("purchase_organization")
        public String purchaseOrganization;

        public static class LightArtistResponse {
            public long id;
            public String name;
            public String url;
            public List<LightImageResponse> images;

            /**
             * Images here keep only a link, unlike ImageResponse, which also carries type, width,
             * height and rank.
             */
            public static class LightImageResponse {
                public String link;
            }
        }
    }
}
