/*
 * Reports upsells added to a ticket purchase as a commerce event. It passes the product builder
 * and the event name to CommerceParams, and adds only two things: the currency, held as given, and
 * MParticle's add-to-cart product action.
 */
package com.dranotix.android.shared.tracking;

import com.mparticle.commerce.Product;
import com.dranotix.android.shared.tracking.product.commerce.CommerceParams;
import com.dranotix.android.shared.tracking.product.ProductParamBuilder;

/**
 * Upsells (parking, merchandise, ...) were added to the ticket purchase.
 */
public class PurchaseTicketUpsellParams extends CommerceParams {
    private static final String EVENT_NAME = "eCommerce Event - Purchase Ticket Upsell";

    private final String currency;

    public PurchaseTicketUpsellParams(ProductParamBuilder builder, String currency) {
        super(builder, EVENT_NAME);
        this.currency = currency;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getProductAction() {
        return Product.ADD_TO_CART;
    }
}
