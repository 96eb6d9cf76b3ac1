/*
 * Abstract base that takes shared params, products and currency from a ProductParamBuilder, plus
 * an event name given by the subclass. It reads the builder only once, in the constructor, so the
 * builder must be initialized first. A later init on the builder replaces the builder's list, and
 * that new list is not seen here. It supplies no product action and no transaction attributes,
 * returning null for both.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import androidx.annotation.Nullable;

import com.mparticle.commerce.TransactionAttributes;
import com.dranotix.android.shared.tracking.product.ProductParamBuilder;
import com.dranotix.android.shared.tracking.product.TmProduct;

import java.util.List;
import java.util.Map;

public abstract class CommerceParams implements CommerceParamProvider {
    private final Map<String, String> sharedParams;
    private final String eventName;
    private final List<TmProduct> tmProducts;
    private final String currency;

    protected CommerceParams(ProductParamBuilder builder, String eventName) {
        this.sharedParams = builder.getParams();
        this.tmProducts = builder.getProductList();
        this.eventName = eventName;
        this.currency = builder.getCurrency();
    }

    @Override
    public Map<String, String> getSharedParams() {
        return sharedParams;
    }

    @Override
    public String getEventName(){
        return eventName;
    }

    @Override
    public List<TmProduct> getProducts() {
        return tmProducts;
    }

    @Override
    public String getCurrency(){
        return currency;
    }

    @Override
    @Nullable
    public String getProductAction() {
        return null;
    }

    @Override
    public TransactionAttributes getTransactionAttributes(){
        return null;
    }
}
