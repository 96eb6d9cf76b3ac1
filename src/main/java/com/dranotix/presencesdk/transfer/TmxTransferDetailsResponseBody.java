/*
 * Converts the JSON array of transfer details to and from Java objects with Gson, using the
 * snake_case keys given in the SerializedName annotations. Each item carries identifiers, dates,
 * status, a ticket count, its tickets and a recipient. Tickets add seat-number parsing, a derived
 * seat id, and a comparator that orders them by numeric seat. The item, recipient and ticket types
 * are Serializable.
 */
package com.dranotix.presencesdk.transfer;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class TmxTransferDetailsResponseBody {

    /**
     * The TypeToken keeps the generic element type, so Gson builds TmxTransferDetailItem objects
     * rather than maps. Null or empty input gives null, and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    @Nullable
    public static List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> fromJson(final String json) {
        Gson gson = new Gson();
        Type dataSetType = new TypeToken<List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>>() { }.getType();
        return gson.fromJson(json, dataSetType);
    }

    /**
     * Fields are written under their SerializedName keys, so the output has the shape fromJson
     * reads; by default Gson leaves out fields that are null.
     */
    public static String toJson(List<TmxTransferDetailItem> transferDetailItemArray) {
        Gson gson = new Gson();
        return gson.toJson(transferDetailItemArray);
    }

    public final static class TmxTransferDetailItem implements Serializable {
        @SerializedName("transfer_id")
        @Nullable
        private String transferId;

        @SerializedName("expiration_date")
        @Nullable
        private String expirationDate;

        @SerializedName("transfer_date")
        @Nullable
        private String transferDate;

        @SerializedName("status")
        @Nullable
        private String status;

        /**
         * A missing ticket_count leaves 0, the default of the primitive.
         */
        @SerializedName("ticket_count")
        private int ticketCount;

        /**
         * These initializers take effect because Gson builds items through the implicit no-arg
         * constructor; a key missing from the JSON keeps them, but an explicit JSON null
         * overwrites them with null, hence the Nullable marks.
         */
        @SerializedName("tickets")
        @Nullable
        private List<Ticket> tickets = new ArrayList<>();

        @SerializedName("recipient")
        @Nullable
        private Recipient mRecipient = new Recipient();

        @Nullable
        public String getTransferId() {
            return transferId;
        }

        public void setTransferId(@Nullable String transferId) {
            this.transferId = transferId;
        }

        @Nullable
        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(@Nullable String expirationDate) {
            this.expirationDate = expirationDate;
        }

        /**
         * There is no setter; the recipient comes from the JSON or is the empty default instance.
         */
        public Recipient getRecipient() {
            return mRecipient;
        }

        @Nullable
        public String getTransferDate() {
            return transferDate;
        }

        public void setTransferDate(@Nullable String transferDate) {
            this.transferDate = transferDate;
        }

        @Nullable
        public String getStatus() {
            return status;
        }

        public void setStatus(@Nullable String status) {
            this.status = status;
        }

        @Nullable
        public List<Ticket> getTickets() {
            return tickets;
        }

        public int getTicketCount() {
            return ticketCount;
        }

        public void setTicketCount(int count) {
            this.ticketCount = count;
        }

        public void setTickets(@Nullable List<Ticket> tickets) {
            this.tickets = tickets;
        }

        /**
         * Being non-static, each Recipient holds a reference to its enclosing item, and Java
         * serialization writes that item out along with it.
         */
        public final class Recipient implements Serializable {
            private static final long serialVersionUID = 1409902175734816595L;

            @SerializedName("first_name")
            @Nullable
            public String mFirstName;

            @SerializedName("last_name")
            @Nullable
            public String mLastName;

            @SerializedName("email")
            @Nullable
            public String mEmail;
        }

        public final static class Ticket implements Serializable {
            @SerializedName("event_id")
            @Nullable
            private String eventId;

            @SerializedName("event_name")
            @Nullable
            private String eventName;

            @SerializedName("seat_label")
            @Nullable
            private String seatLabel;

            @SerializedName("section_label")
            @Nullable
            private String sectionLabel;

            @SerializedName("row_label")
            @Nullable
            private String rowLabel;

            @SerializedName("ticket_price")
            private int ticketPrice;

            @SerializedName("order_id")
            @Nullable
            private String orderId;

            @SerializedName("seat_id")
            @Nullable
            private String seatId;

            @SerializedName("is_host_ticket")
            private boolean isHostTicket;

            /**
             * Has no SerializedName, so Gson maps it to a JSON key named seatType; it defaults to
             * an empty string on construction.
             */
            String seatType = "";

            @Nullable
            public String getEventId() {
                return eventId;
            }

            public void setEventId(@Nullable String eventId) {
                this.eventId = eventId;
            }

            @Nullable
            public String getEventName() {
                return eventName;
            }

            public void setEventName(@Nullable String eventName) {
                this.eventName = eventName;
            }

            @Nullable
            public String getSeatLabel() {
                return seatLabel;
            }

            public void setSeatLabel(@Nullable String seatLabel) {
                this.seatLabel = seatLabel;
            }

            public void setSeatType(String seatType) {
                this.seatType = seatType;
            }

            public String getSeatType() {
                return seatType;
            }

            /**
             * Host tickets return seat_id as received; all others build section-row-seat, e.g.
             * section 101, row B and seat 7 give 101-B-7. A null label shows up as the text null.
             */
            public String getSeatId() {
                return isHostTicket ? seatId : String.format("%s-%s-%s", sectionLabel, rowLabel, seatLabel);
            }

            /**
             * Parses seatLabel as a base-10 int, e.g. 12 gives 12; a null or empty label, or one
             * that fails to parse such as 12A or 12 with a leading space, gives 0.
             */
            public int getTicketSeatNumber() {
                int seatValue = 0;
                if (!TextUtils.isEmpty(seatLabel)) {
                    try {
                        seatValue = Integer.parseInt(seatLabel);
                    } catch (NumberFormatException e) {
                        seatValue = 0;
                    }
                }
                return seatValue;
            }

            public void setSeatId(@Nullable String seatId) {
                this.seatId = seatId;
            }

            @Nullable
            public String getSectionLabel() {
                return sectionLabel;
            }

            public void setSectionLabel(@Nullable String sectionLabel) {
                this.sectionLabel = sectionLabel;
            }

            @Nullable
            public String getRowLabel() {
                return rowLabel;
            }

            public void setRowLabel(@Nullable String rowLabel) {
                this.rowLabel = rowLabel;
            }

            public int getTicketPrice() {
                return ticketPrice;
            }

            /**
             * The Integer is unboxed, so passing null throws NullPointerException; setIsHostTicket
             * behaves the same way for a null Boolean.
             */
            public void setTicketPrice(Integer ticketPrice) {
                this.ticketPrice = ticketPrice;
            }

            public Boolean getIsHostTicket() {
                return isHostTicket;
            }

            public void setIsHostTicket(Boolean isHostTicket) {
                this.isHostTicket = isHostTicket;
            }

            @Nullable
            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(@Nullable String orderId) {
                this.orderId = orderId;
            }

            /**
             * Orders tickets by ascending getTicketSeatNumber. Labels that do not parse count as
             * 0, so they tie with each other and sort ahead of positive seat numbers. Comparing
             * explicitly, rather than subtracting, avoids int overflow.
             */
            public static Comparator<Ticket> seatsComparator = new Comparator<Ticket>() {

                @Override
                public int compare(Ticket one, Ticket another) {
                    int oneSeatNumber = one.getTicketSeatNumber();
                    int anotherSeatNumber = another.getTicketSeatNumber();

                    if (oneSeatNumber < anotherSeatNumber)
                        return -1;
                    else if (oneSeatNumber == anotherSeatNumber)
                        return 0;
                    else
                        return 1;
                }
            };
        }
    }
}
