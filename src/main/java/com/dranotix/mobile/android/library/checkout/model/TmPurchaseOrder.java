/*
 * Serializable holder for one purchase order's user id, event name and id, order numbers and a
 * long date, with plain getters and setters and no checks. The strings start as "" and the date as
 * -1, so fields that were never set read as empty or -1 rather than null.
 */
package com.dranotix.mobile.android.library.checkout.model;

import java.io.Serializable;

public class TmPurchaseOrder implements Serializable {

    /**
     * Fixed so serialized orders stay readable while the field layout remains compatible.
     */
    private static final long serialVersionUID = 1L;
    String userId = "";
    String eventName = "";
    String eventTapId = "";
    String orderNumber = "";
    String displayOrderNumber = "";
    /**
     * Stays -1 until setDate is called, which lets readers tell an unset date from a real one.
     */
    long date = -1l;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventTapId() {
        return eventTapId;
    }

    /**
     * The parameter is named eventId but it sets eventTapId, which getEventTapId returns.
     */
    public void setEventTapId(String eventId) {
        this.eventTapId = eventId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDisplayOrderNumber() {
        return displayOrderNumber;
    }

    public void setDisplayOrderNumber(String displayOrderNumber) {
        this.displayOrderNumber = displayOrderNumber;
    }
}
