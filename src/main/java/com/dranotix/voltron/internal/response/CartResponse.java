/*
 * Gson model of a cart payload that extends PollResponse. It holds the cart totals, the hold time
 * and the line items; each item has its areas, per-item totals and tickets, and each ticket's
 * charges break down its price. Money amounts are kept as strings exactly as sent rather than
 * parsed into numbers.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResponse extends PollResponse {
    public Cart cart;

    public static class Cart {
        public CartTotals totals;
        public List<CartItem> items;
        @SerializedName("hold_time") public long holdTime;

        public static class CartTotals {
            public String merchandise;
            public String fee;
            public String tax;
            public String delivery;
            public String unpaid;
            public String upsell;
            public String grand;
        }

        /**
         * One line item of the cart, tied to an event through the string event_id. The isGa and
         * two rollup flags come from snake_case keys and are false when the payload leaves them
         * out.
         */
        public static class CartItem {
            public long id;
            @SerializedName("event_id") public String eventId;
            public String type;
            public List<CartArea> areas;
            public String section;
            public CartItemTotal totals;
            @SerializedName("x_num") public int xNum;
            @SerializedName("num_seats") public int numSeats;
            @SerializedName("is_ga") public boolean isGa;
            @SerializedName("service_fee_rollup") public boolean serviceFeeRollup;
            @SerializedName("facility_fee_rollup") public boolean facilityFeeRollup;
            public List<CartTicket> tickets;


            /**
             * Per-item totals carry a currency_code, which the cart-wide CartTotals does not.
             */
            public static class CartItemTotal {
                public String merchandise;
                public String fee;
                public String tax;
                public String grand;
                @SerializedName("currency_code") public String currencyCode;

            }

            public static class CartArea {
                public long id;
                public String description;
            }

            /**
             * One ticket type within an item, with a quantity and a list of charges; each charge
             * has its own quantity and its type, price and tax as strings.
             */
            public static class CartTicket {
                public long id;
                public int quantity;
                public String description;
                public List<CartTicketCharge> charges;

                public static class CartTicketCharge {
                    public int quantity;
                    public String type;
                    public String price;
                    public String tax;
                }
            }

        }
    }

}
