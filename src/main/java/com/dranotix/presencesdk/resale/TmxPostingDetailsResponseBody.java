/*
 * Parses the posting-details JSON reply, a top-level array, into a list of TmxPostingItem objects.
 * fromJson is the only entry point: it binds the array with Gson and turns a syntax error into a
 * logged message and a null result. Each item exposes one posting's event, prices, sections and
 * tickets through getters, with setTickets as its only setter. Every nested type implements
 * Serializable, so a whole item can go through Java serialization.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dranotix.presencesdk.util.Log;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class TmxPostingDetailsResponseBody {
    /**
     * Full class name, used as the log tag in fromJson.
     */
    private final static String TAG = TmxPostingDetailsResponseBody.class.getName();

    /**
     * Returns null for null or empty input, which Gson maps to null, and for JSON that fails to
     * parse. For example, "{}" where an array is expected is logged and gives null, while "[]"
     * gives an empty list. Errors other than JsonSyntaxException are not caught and propagate to
     * the caller.
     */
    @Nullable
    public static List<TmxPostingItem> fromJson(final String str) {
        final Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type List<TmxPostingItem> at runtime.
        // With a raw List.class, Gson would build generic maps instead of TmxPostingItem objects.
        final Type listType = new TypeToken<List<TmxPostingItem>>(){}.getType();
        List<TmxPostingItem> obj = null;
        try {
            obj = gson.fromJson(str, listType);
        } catch (final JsonSyntaxException ex) {
            Log.e(TAG, "fromJson: " + ex.getMessage());
        }
        return obj;
    }

    public final static class TmxPostingItem implements Serializable {
        /**
         * An explicit id stops Java deserialization from rejecting stored items when the computed
         * id of a changed class would differ.
         */
        private static final long serialVersionUID = -4997877566111155431L;

        @SerializedName("event")
        @Nullable
        private Event event;

        /**
         * Kept as the raw string from the JSON; nothing here converts it to a number.
         */
        @SerializedName("expiration_offset")
        @Nullable
        private String expirationOffset;

        /**
         * Package-private like status and addDatetime, so code in this package can read it
         * directly as well as through allowSplits(); false when the key is missing.
         */
        @SerializedName("is_allow_splits")
        boolean isAllowSplits;

        /**
         * Read independently of is_host; both, one or neither may be true.
         */
        @SerializedName("is_archtics")
        private boolean archticsPostingItem;

        @SerializedName("is_host")
        private boolean hostPostingItem;

        @SerializedName("payout_method")
        @Nullable
        private String payoutMethod;

        @SerializedName("payout_price")
        @Nullable
        private Price payoutPrice;

        @SerializedName("fee_price")
        @Nullable
        private Price feePrice;

        @SerializedName("buyer_price")
        @Nullable
        private Price buyerPrice;

        @SerializedName("ticket_price")
        @Nullable
        private Price ticketPrice;

        @SerializedName("posting_id")
        @Nullable
        private String postingId;

        @SerializedName("pricing_model")
        @Nullable
        private String pricingModel;

        /**
         * seat_descriptions and sections stay null when absent, unlike tickets, which starts as an
         * empty list.
         */
        @SerializedName("seat_descriptions")
        @Nullable
        private List<SeatDescription> seatDescriptions = null;

        @SerializedName("sections")
        @Nullable
        private List<Section> sections = null;

        @SerializedName("status")
        @Nullable
        String status;

        /**
         * The empty list applies only when the key is missing. An explicit JSON null, or a call to
         * setTickets(null), leaves it null, so callers of getTickets still need a null check.
         */
        @SerializedName("tickets")
        @Nullable
        private List<Ticket> tickets = new ArrayList<>();

        @SerializedName("add_datetime")
        @Nullable
        String addDatetime;

        /**
         * Stores the given list itself, not a copy; later changes the caller makes to that list
         * show through getTickets.
         */
        public void setTickets(@Nullable List<Ticket> tickets) {
            this.tickets = tickets;
        }

        @Nullable
        public String getAddDatetime() {
            return addDatetime;
        }

        @Nullable
        public Event getEvent() {
            return event;
        }

        @Nullable
        public String getExpirationOffset() {
            return expirationOffset;
        }

        public boolean allowSplits() {
            return isAllowSplits;
        }

        public boolean isArchtics() {
            return archticsPostingItem;
        }

        public boolean isHost() {
            return hostPostingItem;
        }

        @Nullable
        public String getPayoutMethod() {
            return payoutMethod;
        }

        @Nullable
        public Price getPayoutPrice() {
            return payoutPrice;
        }

        @Nullable
        public Price getFeePrice() {
            return feePrice;
        }

        @Nullable
        public Price getBuyerPrice() {
            return buyerPrice;
        }

        @Nullable
        public Price getTicketPrice() {
            return ticketPrice;
        }

        @Nullable
        public String getPostingId() {
            return postingId;
        }

        @Nullable
        public String getPricingModel() {
            return pricingModel;
        }

        @Nullable
        public List<SeatDescription> getSeatDescriptions() {
            return seatDescriptions;
        }

        @Nullable
        public List<Section> getSections() {
            return sections;
        }

        @Nullable
        public String getStatus() {
            return status;
        }

        /**
         * Returns the stored list directly, so callers can change the item's tickets through it.
         */
        @Nullable
        public List<Ticket> getTickets() {
            return tickets;
        }

        /**
         * Event summary. ticket_count and the boolean flags default to 0 and false when absent,
         * and the "_large" key binds to large.
         */
        public final static class Event implements Serializable {
            @SerializedName("archtics_event_code")
            @Nullable
            public String archticsEventCode;

            @SerializedName("archtics_event_id")
            @Nullable
            public String archticsEventId;

            @SerializedName("host_event")
            public boolean hostEvent;

            @SerializedName("ticket_count")
            public int ticketCount;

            @SerializedName("event_image")
            @Nullable
            public EventImage eventImage;

            @SerializedName("event_date")
            @Nullable
            public EventDate eventDate;

            @SerializedName("description")
            @Nullable
            public String description;

            @SerializedName("_large")
            public boolean large;

            @SerializedName("venue")
            @Nullable
            public Venue venue;

            @SerializedName("name")
            @Nullable
            public String name;

            @SerializedName("event_type_name")
            @Nullable
            public String eventTypeName;

            /**
             * Venue address, geolocation and timezone; each absent part stays null.
             */
            public final static class Venue implements Serializable {
                @SerializedName("address")
                @Nullable
                public Address address;

                @SerializedName("venue_id")
                @Nullable
                public String venueId;

                @SerializedName("name")
                @Nullable
                public String name;

                @SerializedName("geolocation")
                @Nullable
                public Geolocation geolocation;

                @SerializedName("timezone")
                @Nullable
                public String timezone;

                public final static class Address implements Serializable {
                    @SerializedName("country")
                    @Nullable
                    public String country;
                }

                /**
                 * Coordinates are kept as the strings sent; no numeric parsing happens here.
                 */
                public final static class Geolocation implements Serializable {
                    @SerializedName("altitude")
                    @Nullable
                    public String altitude;

                    @SerializedName("longitude")
                    @Nullable
                    public String longitude;

                    @SerializedName("latitude")
                    @Nullable
                    public String latitude;
                }
            }

            public final static class EventImage implements Serializable {
                @SerializedName("width")
                public int width;

                @SerializedName("height")
                public int height;

                @SerializedName("name")
                @Nullable
                public String name;

                @SerializedName("url")
                @Nullable
                public String url;

                @SerializedName("image_id")
                @Nullable
                public String imageId;
            }

            /**
             * Override flags and override texts are bound as separate keys, and nothing here links
             * a flag to its text. duration is 0 when absent.
             */
            public final static class EventDate implements Serializable {
                @SerializedName("has_time_override")
                public boolean hasTimeOverride;

                @SerializedName("date_override_text")
                @Nullable
                public String dateOverrideText;

                @SerializedName("duration")
                public int duration;

                @SerializedName("has_date_override")
                public boolean hasDateOverride;

                @SerializedName("time_override_text")
                @Nullable
                public String timeOverrideText;
            }
        }


        public final static class SeatDescription implements Serializable {
            @SerializedName("is_required")
            public boolean isRequired;

            @SerializedName("description")
            @Nullable
            public String description;
        }

        /**
         * Amount and currency stay as the strings sent, with no parsing here. The same type serves
         * payout, fee, buyer and ticket prices.
         */
        public final static class Price implements Serializable {
            @SerializedName("amount")
            @Nullable
            public String amount;

            @SerializedName("currency")
            @Nullable
            public String currency;
        }

        /**
         * Nested ticket tree: a section holds rows, and each row holds its seat tickets. Both
         * lists stay null when their keys are missing.
         */
        public final static class Section implements Serializable {
            @SerializedName("section_name")
            @Nullable
            public String sectionName;

            @SerializedName("section_label")
            @Nullable
            public String sectionLabel;

            @SerializedName("formatted_section_name")
            @Nullable
            public String formattedSectionName;

            @SerializedName("rows")
            @Nullable
            public List<Row> rows = null;


            public final static class Row implements Serializable {
                @SerializedName("row_name")
                @Nullable
                public String rowName;

                @SerializedName("row_label")
                @Nullable
                public String rowLabel;

                @SerializedName("formatted_row_name")
                @Nullable
                public String formattedRowName;

                @SerializedName("tickets")
                @Nullable
                public List<SectionTicket> tickets = null;


                public final static class SectionTicket implements Serializable {
                    /**
                     * Bound as an int, so a fractional JSON value such as 12.5 fails with
                     * JsonSyntaxException, and fromJson then returns null for the whole reply.
                     * Ticket.ticketPrice below is a float and accepts such values.
                     */
                    @SerializedName("ticket_price")
                    public int ticketPrice;

                    @SerializedName("seat_label")
                    @Nullable
                    public String seatLabel;

                    @SerializedName("entry_gate")
                    @Nullable
                    public String entryGate;

                    @SerializedName("is_host_ticket")
                    public boolean isHostTicket;

                    @SerializedName("ticket_id")
                    @Nullable
                    public String ticketId;
                }
            }
        }

        /**
         * Flat per-ticket record, separate from the section and row tree. It keeps both posting_id
         * and seat_posting_id, along with barcode and transfer and render statuses.
         */
        public final static class Ticket implements Serializable {

            @SerializedName("posting_status")
            @Nullable
            public String postingStatus;

            @SerializedName("section_label")
            @Nullable
            public String sectionLabel;

            @SerializedName("row_label")
            @Nullable
            public String rowLabel;

            @SerializedName("seat_label")
            @Nullable
            public String seatLabel;

            /**
             * Both a JSON integer such as 40 and a decimal such as 40.5 bind here; a missing key
             * leaves 0.0.
             */
            @SerializedName("ticket_price")
            public float ticketPrice;

            @SerializedName("entry_gate")
            @Nullable
            public String entryGate;

            @SerializedName("is_host_ticket")
            public boolean isHostTicket;

            @SerializedName("barcode")
            @Nullable
            public String barcode;

            @SerializedName("barcode_url")
            @Nullable
            public String barcodeUrl;

            @SerializedName("posting_id")
            @Nullable
            public String postingId;

            @SerializedName("ticket_id")
            @Nullable
            public String ticketId;

            @SerializedName("ticket_type")
            @Nullable
            public String ticketType;

            @SerializedName("event_name")
            @Nullable
            public String eventName;

            @SerializedName("event_id")
            @Nullable
            public String eventId;

            @SerializedName("order_id")
            @Nullable
            public String orderId;

            @SerializedName("transfer_status")
            @Nullable
            public String transferStatus;

            @SerializedName("render_status")
            @Nullable
            public String renderStatus;

            @SerializedName("event_code")
            @Nullable
            public String eventCode;

            @SerializedName("seat_posting_id")
            @Nullable
            public String seatPostingId;

        }
    }


}
