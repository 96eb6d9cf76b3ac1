/*
 * Gson model of a full event detail payload. Its Event root carries identity, notes, venue,
 * several dates, a price range, promoter, quantity limit, statuses, artists, image, prices,
 * tickets, child events, area groups and categories. Prices and tickets refer to seating areas
 * through AreaReferenceResponse, and area groups list areas with their own price id references.
 * The public constructor wraps an existing Event, so a response can be built in code as well as
 * parsed.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.common.AreaReferenceResponse;
import com.dranotix.voltron.internal.response.common.CategoryResponse;
import com.dranotix.voltron.internal.response.common.EventDateResponse;

import java.util.List;

public class EventDetailResponse {
    public Event event;

    /**
     * Wraps an already built Event, which is the same type as the entries of EventsListResponse.
     */
    public EventDetailResponse(Event event) {
        this.event = event;
    }

    public static class Event {
        public String id;
        public String name;
        public List<EventNote> notes;
        @SerializedName("url") public String eventUrl;
        public EventType type;
        public VenueResponse venue;
        /**
         * Four dates share EventDateResponse: three come from the keys eventdate, onsale and
         * offsale, and publication uses a field name that matches its key.
         */
        @SerializedName("eventdate") public EventDateResponse eventDate;
        @SerializedName("onsale") public EventDateResponse onSale;
        @SerializedName("offsale") public EventDateResponse offSale;
        public EventDateResponse publication;
        @SerializedName("price_range") public EventPriceRange priceRange;
        public EventPromoter promoter;
        /**
         * The key "quantities" is read into a single EventQuantity holding an int limit; the field
         * stays null if the key is absent.
         */
        @SerializedName("quantities") public EventQuantity quantity;
        public List<EventStatus> statuses;
        public List<EventArtist> artists;
        @SerializedName("event_image") public EventImage image;
        public List<EventPrice> prices;
        public List<EventTicket> tickets;

        /**
         * The rollup flags are primitives, so a payload without them reads as false.
         */
        @SerializedName("currency_code") public String currencyCode;
        @SerializedName("facility_fee_rollup") public boolean facilityFeeRollup;
        @SerializedName("service_fee_rollup") public boolean serviceFeeRollup;
        @SerializedName("child_events") public List<ChildEvent> childEvents;
        @SerializedName("area_groups") public List<EventAreaGroup> areaGroups;
        /**
         * criteria_groups is kept as plain strings rather than nested objects.
         */
        @SerializedName("criteria_groups") public List<String> criteriaGroups;

        @SerializedName("purchase_organization")
        public String purchaseOrganization;

        public List<CategoryResponse> categories;


        public static class EventStatus {
            public String type;
            public String value;
        }

        public static class EventQuantity {
            public int limit;
        }

        public static class EventPromoter {
            public long id;
            public String name;
        }

        public static class EventArtist {
            public long id;
            public String name;
            /**
             * The single_performer_or_band key becomes isSinglePerformerOrBand here, while
             * ArtistDetailResponse names the same key singlePerformerOrBand.
             */
            @SerializedName("single_performer_or_band")
            public boolean isSinglePerformerOrBand;
            public int rank;
            public List<EventImage> images;
        }

        /**
         * min and max share the PricePoint shape, and each holds face value, fees and display
         * amount as strings.
         */
        public static class EventPriceRange {
            public String description;
            public PricePoint min;
            public PricePoint max;

            public static class PricePoint {
                @SerializedName("face_value") public String faceValue;
                public String fees;
                @SerializedName("display_amount") public String displayAmount;
            }
        }

        public static class EventImage {
            public String type;
            /**
             * The JSON key "location" holds the image address, which is read into imageUrl.
             */
            @SerializedName("location") public String imageUrl;
            public int width;
            public int height;
            public int rank;
        }

        public static class EventNote {
            public String type;
            @SerializedName("link_url") public String linkUrl;
            @SerializedName("link_text") public String linkText;
            public String text;
        }

        public static class EventPrice {
            public int id;
            public String description;
            public List<String> amounts;
            public List<AreaReferenceResponse> areas;
        }

        public static class EventType {
            public long id;
        }

        public static class EventTicket {
            public String id;
            public String description;
            public List<TicketPrice> prices;
            /**
             * Each ticket's minimum, multiple, exact and limit arrive as ints under "quantities".
             * Missing values read as zero, so zero cannot be told apart from missing.
             */
            @SerializedName("quantities") public TicketQuantity quantity;
            public List<AreaReferenceResponse> areas;

            public static class TicketQuantity {
                public int minimum;
                public int multiple;
                public int exact;
                public int limit;
            }


            /**
             * A price entry holds its amount and display amount as strings, plus a price_details
             * list in which each detail has a type and an amount paired with its currency.
             */
            public static class TicketPrice {
                public long id;
                public String amount;
                @SerializedName("price_details") public List<PriceDetail> details;
                @SerializedName("display_amount") public String displayAmount;

                public static class PriceDetail {
                    public String type;
                    public PriceAmount amount;

                    public static class PriceAmount {
                        public String currency;
                        public String amount;
                    }

                }

            }

        }

        /**
         * Unlike the other nested types here, ChildEvent is a non-static inner class, so creating
         * one in code needs an enclosing Event instance.
         */
        public class ChildEvent {
            public String id;
            public String name;
            @SerializedName("eventdate") public EventDateResponse eventDate;
        }

        /**
         * An area group has a label and areas, and each area lists PriceReference entries that
         * hold only a price id.
         */
        public static class EventAreaGroup {
            public List<GroupArea> areas;
            public String label;

            public static class GroupArea {
                public long id;
                public String description;
                public List<PriceReference> prices;

                public static class PriceReference {
                    public long id;
                }
            }
        }
    }
}
