/*
 * Builds a navigation event for one ticket's details on a SharedParams. The Builder starts with a
 * private SharedParams of two empty maps. eventParams swaps in the caller's object after copying
 * into it the keys already set, and build wraps whichever object is current, so setters may run
 * before or after eventParams without losing keys.
 */
package com.dranotix.android.shared.tracking;

import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

/**
 * The user opened the details of one of their tickets.
 */
public class MyTicketsViewMyTicketDetailsParams extends SharedParamProvider {
    private static final String EVENT_NAME = "My Tickets - View My Ticket Details";

    private MyTicketsViewMyTicketDetailsParams(SharedParams sharedParams) {
        super(sharedParams, EVENT_NAME, MParticle.EventType.Navigation);
    }

    /**
     * eventParams supplies the event's SharedParams; the ticket setters add their keys to it.
     * Without eventParams the ticket keys go into fresh maps.
     */
    public static class Builder {
        private static final String ORDER_ID = "Order ID";
        private static final String TICKET_TYPE = "Ticket Type";
        private static final String SECTION = "Section";
        private static final String ROW = "Row";
        private static final String SEAT = "Seat";
        private static final String MARKET = "Ticket Market";

        /**
         * Default target, kept when eventParams is never called or gets null or a SharedParams
         * without an attribute map; its custom-flag map stays empty.
         */
        private SharedParams sharedParams =
                new SharedParams(new ArrayMap<String, String>(), new ArrayMap<String, String>());

        public Builder eventParams(SharedParams eventParams) {
            if (eventParams != null && eventParams.getParams() != null) {
                // Copies the keys set so far into the caller's map, overwriting matching keys
                // there: ticketRow("5") followed by eventParams with Row "9" leaves Row "5".
                eventParams.getParams().putAll(sharedParams.getParams());
                // Later setters write into the caller's map, and a second eventParams call copies
                // this whole map, the first caller's own keys included, into the next one.
                sharedParams = eventParams;
            }
            return this;
        }

        public Builder ticketOrderID(String orderId) {
            sharedParams.getParams().put(ORDER_ID, orderId);
            return this;
        }

        public Builder ticketType(String ticketType) {
            sharedParams.getParams().put(TICKET_TYPE, ticketType);
            return this;
        }

        public Builder ticketSection(String section) {
            sharedParams.getParams().put(SECTION, section);
            return this;
        }

        public Builder ticketRow(String row) {
            sharedParams.getParams().put(ROW, row);
            return this;
        }

        public Builder ticketSeat(String seat) {
            sharedParams.getParams().put(SEAT, seat);
            return this;
        }

        /** "Primary" or "Resale". */
        public Builder ticketMarket(String market) {
            sharedParams.getParams().put(MARKET, market);
            return this;
        }

        public MyTicketsViewMyTicketDetailsParams build() {
            return new MyTicketsViewMyTicketDetailsParams(sharedParams);
        }
    }
}
