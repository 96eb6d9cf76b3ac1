/*
 * Gson fills this by field name from the page's JSON, so each field name must match its key
 * exactly; a renamed field stays at its default. There are getters only, so values come solely
 * from deserialization. A missing key leaves the strings, onSaleRange and items null, grandTotal
 * 0.0, ticketQuantity 0 and isResale false.
 */
package com.dranotix.mobile.android.library.models;

import com.obrenor.app.model.DateRange;

import java.util.List;

/**
 * The order data the checkout web page reports when a purchase completes (its "digitalData"
 * object, read with Gson). Ids and names are as the page gives them; amounts are in currencyCode.
 */
public class DigitalData {

    private String orderID;
    private String eventID;
    private String eventName;
    private String artistID;
    private String artistName;
    private String venueID;
    private String venueName;
    private String promoterID;
    private String majorCategoryID;
    private String majorCategoryName;
    private String minorCategoryID;
    private String minorCategoryName;
    private DateRange onSaleRange;
    private String currencyCode;
    /**
     * The order total as a double, in the units of currencyCode.
     */
    private double grandTotal;
    private int ticketQuantity;
    private boolean isResale;
    private String shippingMethod;
    private String paymentMethod;
    /**
     * One Item per ticket type bought; null when the page sends no items.
     */
    private List<Item> items;

    public String getOrderID() {
        return orderID;
    }

    public String getEventID() {
        return eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public String getArtistID() {
        return artistID;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getVenueID() {
        return venueID;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getPromoterID() {
        return promoterID;
    }

    public String getMajorCategoryID() {
        return majorCategoryID;
    }

    public String getMajorCategoryName() {
        return majorCategoryName;
    }

    public String getMinorCategoryID() {
        return minorCategoryID;
    }

    public String getMinorCategoryName() {
        return minorCategoryName;
    }

    public DateRange getOnSaleRange() {
        return onSaleRange;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public int getTicketQuantity() {
        return ticketQuantity;
    }

    /**
     * Named getIsResale, not isResale, to match the field; gives false when the page sent no
     * value.
     */
    public boolean getIsResale() {
        return isResale;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public List<Item> getItems() {
        return items;
    }
}
