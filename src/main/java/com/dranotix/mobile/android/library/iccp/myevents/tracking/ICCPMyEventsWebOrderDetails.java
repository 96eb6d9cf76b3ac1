/*
 * Gson fills these fields by reflection, because the class has no constructor or setters. Each
 * getter returns what the payload held. The order's event and each ticket carry their own
 * ICCPMyEventsWebEventInfo, and the venue is a nested type.
 */
package com.dranotix.mobile.android.library.iccp.myevents.tracking;

import java.util.List;

/**
 * The order the My Events page presents through presentOrderDetails, read with Gson. Any part may
 * be missing from the payload and is then null.
 */
public class ICCPMyEventsWebOrderDetails {

    /**
     * id and orderId are read from two separate keys.
     */
    private String id;
    private String orderId;
    private String receiptUrl;
    private ICCPMyEventsWebEventInfo eventInfo;
    private Venue venue;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    private List<ICCPMyEventsWebPurchasedTicket> tickets;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public ICCPMyEventsWebEventInfo getEventInfo() {
        return eventInfo;
    }

    public Venue getVenue() {
        return venue;
    }

    public List<ICCPMyEventsWebPurchasedTicket> getTickets() {
        return tickets;
    }

    /**
     * Static, so Gson can create it without an outer instance; its fields stay null when absent.
     */
    public static class Venue {
        private String venueId;
        private String venueName;
        private String city;
        private String countryCode;

        public String getVenueId() {
            return venueId;
        }

        public String getVenueName() {
            return venueName;
        }

        public String getCity() {
            return city;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
