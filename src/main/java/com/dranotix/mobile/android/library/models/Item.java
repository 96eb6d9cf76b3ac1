package com.dranotix.mobile.android.library.models;

/**
 * One ticket type of a completed order, as the checkout web page reports it: how many were bought
 * and what each one cost.
 */
public class Item {

    private String ticketTypeID;
    private String ticketTypeName;
    private int quantity;
    private double basePrice;
    private double convenienceFee;
    private double facilityFee;
    private double tax;

    public String getTicketTypeID() {
        return ticketTypeID;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getConvenienceFee() {
        return convenienceFee;
    }

    public double getFacilityFee() {
        return facilityFee;
    }

    public double getTax() {
        return tax;
    }
}
