package com.dranotix.android.shared.tracking.product.impressions;

import com.dranotix.android.shared.tracking.product.ProductParamBuilder;
import com.dranotix.android.shared.tracking.product.commerce.CommerceParams;

/**
 * Impression of the tickets the user released from the cart.
 */
public class ReleaseTicketsParams extends CommerceParams {
    private static final String EVENT_NAME = "Release Tickets";

    public ReleaseTicketsParams(ProductParamBuilder builder) {
        super(builder, EVENT_NAME);
    }
}
