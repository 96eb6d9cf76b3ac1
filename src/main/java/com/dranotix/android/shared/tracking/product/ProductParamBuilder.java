/*
 * Collects what commerce event params need: an event parameter map, a currency and a list of
 * TmProduct built from offers, reserved tickets or upsells. CommerceParams reads these three
 * results through the getters. Call eventParams before initWithOffers or initWithTickets, because
 * those two hand the map to TmProduct at that moment to fill names, ids, categories and brands.
 * initWithUpsells does not read the map. Each init call sets the currency and replaces the product
 * list.
 */
package com.dranotix.android.shared.tracking.product;

import androidx.annotation.NonNull;

import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.Offer;

import java.util.List;
import java.util.Map;

public class ProductParamBuilder {

    public static final String PRODUCT_TYPE = "Product Type";
    public static final String IS_RESALE = "isResale";

    /**
     * TmProduct uses these keys for each product's custom attributes. PRODUCT_TYPE and IS_RESALE
     * are public and the rest are protected.
     */
    protected static final String TICKET_TYPE = "Ticket Type";
    protected static final String INVENTORY_TYPE = "Inventory Type";
    protected static final String SECTION = "Section";
    protected static final String ROW = "Row";
    protected static final String SEAT = "Seat";
    protected static final String PRODUCT_VARIANT = "variant";

    private String currency;
    private List<TmProduct> productList;
    protected Map<String, String> params;

    public ProductParamBuilder() {
    }

    public ProductParamBuilder eventParams(@NonNull Map<String, String> params) {
        this.params = params;

        return this;
    }

    public ProductParamBuilder initWithOffers(@NonNull List<? extends Offer> offers, String currency) {
        currency(currency);
        productList = TmProduct.fromOffers(offers, params);

        return this;
    }

    public ProductParamBuilder initWithTickets(@NonNull ReserveTicketsParams reserveTicketsParams, String currency) {
        currency(currency);
        productList = TmProduct.fromTicketSelections(reserveTicketsParams, params);

        return this;
    }

    public ProductParamBuilder currency(String currency) {
        this.currency = currency;

        return this;
    }

    public ProductParamBuilder initWithUpsells(@NonNull List<UpsellCartItem> offers, String currency) {
        currency(currency);
        productList = TmProduct.fromUpsells(offers);

        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<TmProduct> getProductList() {
        return productList;
    }

    public String getCurrency() {
        return currency;
    }
}
