/*
 * Builds the Transaction event sent when the Show Tickets button is clicked on order confirmation.
 * It seeds the map the same way as the order confirmation event, with shared event, venue,
 * promoter and stored market fields. It then adds the order id, the event's short title, the event
 * id and a ticket quantity supplied by the caller. Custom flags are an always-empty map held in a
 * nested Builder.
 */
package com.dranotix.android.shared.tracking;

import androidx.collection.ArrayMap;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.mparticle.MParticle;

import java.util.Map;

public class OrderConfirmationShowTickets implements ParamProvider {
    private final Builder builder;
    private final static String ORDER_ID = "Order ID";
    private final static String EVENT_TITLE = "Event Name";
    private final static String QUANTITY = "Ticket Quantity";
    private final static String EVENT_NAME = "Order Confirmation - Show Tickets Button Clicked";
    private final static String EVENT_TAP_ID = "Event Tap Id";

    private Map<String, String> orderConfirmParams = new ArrayMap<>();

    public static class Builder {
        private final Map<String, String> customFlags = new ArrayMap<>();
    }

    public OrderConfirmationShowTickets(Event event, Order order, int ticketQuantity) {
        builder = new Builder();
        orderConfirmParams = new SharedParams.MapBuilder()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .initWithPromoter(event.getPromoter())
                .initWithStoredMarketInfo()
                .build()
                .getParams();

        // This uses order.getId(), whereas the order confirmation event stores getDisplayId()
        // under the same "Order ID" key.
        orderConfirmParams.put(ORDER_ID, order.getId());
        orderConfirmParams.put(EVENT_TITLE, event.getShortTitle());
        orderConfirmParams.put(EVENT_TAP_ID, event.getId());
        // The quantity is taken from the caller's argument, not from the order, and is stored as a
        // decimal string; for example, 3 becomes "3".
        orderConfirmParams.put(QUANTITY, String.valueOf(ticketQuantity));

    }

    @Override
    public Map<String, String> getParams() {
        return this.orderConfirmParams;
    }

    @Override
    public Map<String, String> getCustomFlags() {
        return builder.customFlags;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Transaction;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
