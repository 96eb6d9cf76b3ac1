/*
 * Bundles eight model references, set once in the constructor and returned by plain getters.
 * Nothing is checked, so any of them is null if the caller passed null. The class holds no logic:
 * the builder decides how the payload maps to each model, and the reader takes the parts it needs.
 */
package com.dranotix.mobile.android.library.iccp.tracking;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.Venue;

/**
 * The model objects rebuilt from a web purchase payload, handed to the tracker parameter factory.
 */
public class TrackerData {

    /**
     * The references are final, but the objects they point to are not copied.
     */
    private final Event event;
    private final Artist artist;
    private final Venue venue;
    private final Promoter promoter;
    private final Order order;
    private final Cart cart;
    private final DeliveryOption deliveryOption;
    private final PaymentMethod paymentMethod;

    /**
     * Each parameter has its own type, so passing them in the wrong order fails to compile rather
     * than mixing up fields.
     */
    public TrackerData(Event event, Artist artist, Venue venue, Promoter promoter, Order order, Cart cart,
                       DeliveryOption deliveryOption, PaymentMethod paymentMethod) {
        this.event = event;
        this.artist = artist;
        this.venue = venue;
        this.promoter = promoter;
        this.order = order;
        this.cart = cart;
        this.deliveryOption = deliveryOption;
        this.paymentMethod = paymentMethod;
    }

    public Event getEvent() {
        return event;
    }

    public Artist getArtist() {
        return artist;
    }

    public Venue getVenue() {
        return venue;
    }

    public Promoter getPromoter() {
        return promoter;
    }

    public Order getOrder() {
        return order;
    }

    public Cart getCart() {
        return cart;
    }

    public DeliveryOption getDeliveryOption() {
        return deliveryOption;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
