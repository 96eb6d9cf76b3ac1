/*
 * Declares the tracking contract for the ticket-list, seat-map, offer and checkout screens and
 * their purchase outcomes. The nested classes act as page keys that getPageClass returns for a
 * Page. Display callbacks take an Event plus either an incoming URL (event-detail screens) or the
 * previous Page (checkout screens). Further callbacks cover purchase success or failure, web
 * errors, cart abandonment, app rating, calendar adds and ExactTarget.
 */
package com.dranotix.mobile.android.library.iccp.tracking;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.Map;

public interface ICCPTracker {
    /**
     * These holder classes carry no state. Their Class objects serve as page identifiers, and
     * TRACKING_NAME holds the label for that page, prefixed ICCP-EDP or ICCP-RCO.
     */
    class EventDetailsPageTicketList {
        public static final String TRACKING_NAME = "ICCP-EDP: Ticket List";
    }

    class EventDetailsPageSeatMap {
        public static final String TRACKING_NAME = "ICCP-EDP: Seat Map";
    }

    class EventDetailsPageTicketOffer {
        public static final String TRACKING_NAME = "ICCP-EDP: Ticket Offer";
    }

    class ResponsiveCheckoutUpsells {
        public static final String TRACKING_NAME = "ICCP-RCO: Upsells";
    }

    class ResponsiveCheckoutShipping {
        public static final String TRACKING_NAME = "ICCP-RCO: Shipping";
    }

    class ResponsiveCheckoutBilling {
        public static final String TRACKING_NAME = "ICCP-RCO: Billing";
    }

    class ResponsiveCheckoutPurchase {
        public static final String TRACKING_NAME = "ICCP-RCO: Purchase";
    }

    /**
     * Returns the holder class keyed to the given page.
     */
    Class<?> getPageClass(Page page);
    void onTicketListDisplayed(Event event, String incomingUrl);
    void onSeatMapDisplayed(Event event, String incomingUrl);
    void onTicketOfferDisplayed(Event event, String incomingUrl);
    /**
     * Checkout callbacks take the page the user came from, in place of an incoming URL.
     */
    void onUpSellsDisplayed(Event event, Page from);
    void onShippingDisplayed(Event event, Page from);
    void onBillingDisplayed(Event event, Page from);
    /**
     * Receives the raw purchase JSON string; parsing it is left to the implementation.
     */
    void onPurchaseCompleted(String json, Event event, Page from);
    void onPurchaseFailed(String reason, Event event, Page from);
    void onWebPageError(String error, Event event);
    void onCartAbandoned(Event event);
    void onApplicationRatingDisplayed();
    void onApplicationRated(String action);
    void onAddedToCalendar(Event event, SharedParams sharedParams);
    void onDiscoveryNotSupported(String reason, Map<String, String> logParams);
    void trackExactTargetCart(Event event);
    void trackExactTargetEvent(DiscoveryEventDetailsData discoveryData, Event event);
}
