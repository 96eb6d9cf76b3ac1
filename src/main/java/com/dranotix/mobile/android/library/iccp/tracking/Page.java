package com.dranotix.mobile.android.library.iccp.tracking;

/**
 * Pages of the event details web flow (EDP) and of the responsive checkout (RCO) that are
 * tracked. Passed between screens as a Serializable extra.
 */
public enum Page {
    TICKET_LIST,
    SEAT_MAP,
    TICKET_OFFERS,
    UPSELLS,
    SHIPPING,
    BILLING,
    PURCHASE_COMPLETED;

    public boolean is(Page other) {
        return other != null && this.name().equals(other.name());
    }
}
