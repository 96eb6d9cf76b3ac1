/*
 * Mirrors one ticket in the page's JSON. Each getter returns the field Gson set, or null when the
 * key is missing.
 */
package com.dranotix.mobile.android.library.iccp.myevents.tracking;

/**
 * One ticket of a {@link ICCPMyEventsWebOrderDetails}, read with Gson.
 */
public class ICCPMyEventsWebPurchasedTicket {

    private String section;
    private String row;
    private String seat;
    private String transferUrl;
    private String printUrl;
    private TicketType ticketType;
    /**
     * Each ticket names its event again, apart from the order's eventInfo, so either one may be
     * null on its own.
     */
    private ICCPMyEventsWebEventInfo eventInfo;

    public String getSection() {
        return section;
    }

    public String getRow() {
        return row;
    }

    public String getSeat() {
        return seat;
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public ICCPMyEventsWebEventInfo getEventInfo() {
        return eventInfo;
    }

    public static class TicketType {
        private String description;
        /**
         * A primitive, so a missing or null quantity reads as 0, never null.
         */
        private int quantity;

        public String getDescription() {
            return description;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
