/*
 * Holds the checkout URL, the event and the last visited page for the checkout screen, each fixed
 * at construction. The static from method builds it from intent extras, and the getters return the
 * stored fields or read through the event. getVenueName reads the venue without checking it, so
 * callers check hasVenueName first, as updateActionBar does.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Intent;

import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.iccp.tracking.Page;

public class ICCPCheckoutViewModelImpl implements ICCPCheckoutViewModel {

    private final String checkoutURL;
    private final Event event;
    private final Page lastVisitedEDP;

    public ICCPCheckoutViewModelImpl(String checkoutURL, Event event, Page lastVisitedEDP) {
        this.checkoutURL = checkoutURL;
        this.event = event;
        this.lastVisitedEDP = lastVisitedEDP;
    }

    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public String getEventTitle() {
        return event.getTitle();
    }

    @Override
    public boolean hasVenueName() {
        // True only when both the venue and its name are non-null.
        return event.getVenue() != null && event.getVenue().getVenueName() != null;
    }

    @Override
    public String getVenueName() {
        return event.getVenue().getVenueName();
    }

    @Override
    public String getCheckoutURL() {
        return checkoutURL;
    }

    @Override
    public Page getLastVisitedEDP() {
        return lastVisitedEDP;
    }

    public static ICCPCheckoutViewModel from(Intent intent) {
        // A missing extra leaves its field null; the event-based getters then need a non-null
        // event.
        return new ICCPCheckoutViewModelImpl(intent.getStringExtra("checkout_url"),
            (Event) intent.getSerializableExtra("EVENT"),
            (Page) intent.getSerializableExtra("class_name"));
    }
}
