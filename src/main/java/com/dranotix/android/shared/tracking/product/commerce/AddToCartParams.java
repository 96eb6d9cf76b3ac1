/*
 * Commerce event for tickets added to the cart. CommerceParams takes the product data from the
 * builder, and the currency fixed at construction is reported unchanged.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import com.mparticle.commerce.Product;
import com.dranotix.android.shared.tracking.product.ProductParamBuilder;

/**
 * Tickets were added to the cart.
 */
public class AddToCartParams extends CommerceParams {
    private static final String EVENT_NAME = "eCommerce Event - Add to Cart";

    private final String currency;

    public AddToCartParams(ProductParamBuilder builder, String currency) {
        super(builder, EVENT_NAME);
        this.currency = currency;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    /**
     * Tells mParticle's commerce API this is the add-to-cart product action.
     */
    @Override
    public String getProductAction() {
        return Product.ADD_TO_CART;
    }
}
