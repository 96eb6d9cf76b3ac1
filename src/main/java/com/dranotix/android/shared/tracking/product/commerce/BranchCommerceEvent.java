/*
 * Assembles a Branch library CommerceEvent from revenue, a currency code, a transaction id and a
 * list of cart offers. The nested Builder stores each value, and build copies them onto a new
 * event created through the private constructor. Each CartOffer becomes a BranchProduct that
 * carries the offer's name and quantity.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import com.obrenor.app.model.resale.CartOffer;
import com.dranotix.android.shared.tracking.product.BranchProduct;
import com.dranotix.common.TmUtil;

import io.branch.referral.util.CommerceEvent;
import io.branch.referral.util.CurrencyType;
import io.branch.referral.util.Product;

import java.util.ArrayList;
import java.util.List;

public class BranchCommerceEvent extends CommerceEvent {

    private BranchCommerceEvent() {

    }

    public static class Builder {

        private double revenue;
        private CurrencyType currencyType;
        private String transactionId;
        private List<Product> products;

        public Builder() {
        }

        public Builder revenue(double revenue) {
            this.revenue = revenue;
            return this;
        }


        /**
         * Maps a currency code to the Branch CurrencyType. USD, CAD, GBP, EUR, AUD and NZD map to
         * themselves, and any other non-empty code falls back to USD, so 'JPY' becomes USD. When
         * TmUtil.isEmpty flags the code, currencyType keeps its earlier value, which is null if it
         * was never set.
         */
        public Builder currencyType(String currencyCode) {

            if (!TmUtil.isEmpty(currencyCode)) {
                switch (currencyCode) {
                    case "USD":
                        currencyType = CurrencyType.USD;
                        break;
                    case "CAD":
                        currencyType = CurrencyType.CAD;
                        break;
                    case "GBP":
                        currencyType = CurrencyType.GBP;
                        break;
                    case "EUR":
                        currencyType = CurrencyType.EUR;
                        break;
                    case "AUD":
                        currencyType = CurrencyType.AUD;
                        break;
                    case "NZD":
                        currencyType = CurrencyType.NZD;
                        break;
                    default:
                        currencyType = CurrencyType.USD;
                        break;
                }
            }

            return this;
        }


        public Builder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }


        /**
         * Starts a new list on every call, so a later call replaces the earlier products. An empty
         * offer list gives an empty list. If this is never called, build passes a null product
         * list.
         */
        public Builder products(List<CartOffer> cartOffers) {

            products = new ArrayList<>();

            if (!TmUtil.isEmpty(cartOffers)) {

                for (CartOffer cartOffer : cartOffers) {

                    Product branchProduct = new BranchProduct
                            .Builder(cartOffer)
                            .name()
                            .quantity()
                            .build();

                    products.add(branchProduct);
                }
            }

            return this;
        }

        /**
         * Unset fields reach the event as their defaults: revenue 0.0 and a null transaction id or
         * currency.
         */
        public BranchCommerceEvent build() {

            BranchCommerceEvent branchCommerceEvent = new BranchCommerceEvent();

            branchCommerceEvent.setRevenue(revenue);
            branchCommerceEvent.setCurrencyType(currencyType);
            branchCommerceEvent.setTransactionID(transactionId);
            branchCommerceEvent.setProducts(products);
            return branchCommerceEvent;
        }
    }
}
