/*
 * Builds the "Order Confirmation" Transaction event. The constructor first seeds the map with the
 * shared event, venue, promoter and stored market fields. It then adds the order's display id, the
 * first purchased ticket's type, whether the market is Resale or Primary, and the purchased-ticket
 * count. Custom flags come from a nested Builder that holds only a map.
 */
package com.dranotix.android.shared.tracking;

import androidx.collection.ArrayMap;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.mparticle.MParticle;

import java.util.List;
import java.util.Map;

public class OrderConfirmationParams implements ParamProvider {
    private final Builder builder;
    private final static String ORDER_ID = "Order ID";
    private final static String TICKET_TYPE = "Ticket Type";
    private final static String TICKET_MARKET = "Ticket Market";
    private final static String QUANTITY = "Quantity";
    private final static String EVENT_NAME = "Order Confirmation";

    private Map<String, String> orderConfirmParams = new ArrayMap<>();

    /**
     * Holds only an empty custom flag map. Nothing in this class adds to it, so getCustomFlags
     * returns an empty map.
     */
    public static class Builder {
        private final Map<String, String> customFlags = new ArrayMap<>();
    }

    public OrderConfirmationParams(Event event, Order order) {
        builder = new Builder();
        // The base map comes from MapBuilder, and the order fields below are added after it, so
        // they overwrite any shared entry that uses the same key.
        orderConfirmParams = new SharedParams.MapBuilder()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .initWithPromoter(event.getPromoter())
                .initWithStoredMarketInfo()
                .build()
                .getParams();

        orderConfirmParams.put(ORDER_ID, order.getDisplayId());
        List<PurchasedTicket> purchasedTickets = order.getPurchasedTickets();
        // Requires at least one purchased ticket, because get(0) throws on an empty list. Only the
        // first ticket's type is recorded, even for mixed orders.
        PurchasedTicket purchasedTicket = purchasedTickets.get(0);
        orderConfirmParams.put(TICKET_TYPE, purchasedTicket.getTicketTypeDescription());
        // isResale true gives "Resale"; any other value gives "Primary".
        String ticketMarket = order.isResale() ? "Resale" : "Primary";
        orderConfirmParams.put(TICKET_MARKET, ticketMarket);
        // The quantity comes from getPurchasedTicketCount rather than from the size of the
        // purchased-ticket list.
        orderConfirmParams.put(QUANTITY, String.valueOf(order.getPurchasedTicketCount()));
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
