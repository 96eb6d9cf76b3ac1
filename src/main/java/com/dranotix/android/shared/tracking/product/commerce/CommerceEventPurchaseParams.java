/*
 * Carries the data for a purchase commerce event: a string map of shared params, TmProduct
 * entries, mParticle TransactionAttributes and a currency, with a fixed event name and the product
 * action 'purchase'. The nested Builder fills these, usually through initWithCart. That method
 * writes cart fee totals into the map, puts revenue, tax and shipping on the transaction
 * attributes, and then derives products from the cart's offers using the same map. build hands the
 * builder's map, list and attributes objects to the new instance by reference. Builder calls made
 * after build therefore still change what the instance returns.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import androidx.collection.ArrayMap;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.mparticle.commerce.TransactionAttributes;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.product.TmProduct;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommerceEventPurchaseParams implements CommerceParamProvider {

    private static final String EVENT_NAME = "eCommerce Event - Purchase";

    private final Map<String, String> sharedParams;
    private final List<TmProduct> products;
    private final TransactionAttributes transactionAttributes;
    private final String currency;

    /**
     * Takes the builder's objects directly instead of copying them.
     */
    protected CommerceEventPurchaseParams(Builder builder) {
        this.sharedParams = builder.sharedParams;
        this.products = builder.products;
        this.transactionAttributes = builder.transactionAttributes;
        this.currency = builder.currency;
    }

    @Override
    public Map<String, String> getSharedParams() {
        return sharedParams;
    }

    @Override
    public List<TmProduct> getProducts() {
        return products;
    }

    @Override
    public TransactionAttributes getTransactionAttributes() {
        return transactionAttributes;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    /**
     * Always returns 'purchase', whereas CommerceParams returns null here.
     */
    @Override
    public String getProductAction() {
        return "purchase";
    }

    /**
     * The constants are the string keys under which the setters store their values in the shared
     * params map.
     */
    public static class Builder {
        private static final String SOURCE_EDP = "Source EDP";
        private static final String SERVICE_FEE = "Service Fee";
        private static final String FACE_VALUE_AMOUNT = "Face Value Amount";
        private static final String DISCOUNT = "Discount";
        private static final String ORDER_PROCESSING_FEE = "Order Processing Fee";
        private static final String CONVENIENCE_FEE = "Convenience Fee";
        private static final String DELIVERY_METHOD = "Delivery Method";
        private static final String PAYMENT_METHOD = "Payment Method";
        private static final String EVENT_CODE = "Event Code";
        private static final String ACTION_TRACKER = "Action Tracker";
        private static final String ACTION_TRACKER_ID = "Action Tracker ID";

        private String currency;
        private final Map<String, String> sharedParams;
        private final List<TmProduct> products = new ArrayList<>();
        private final TransactionAttributes transactionAttributes = new TransactionAttributes();

        /**
         * Uses the map returned by SharedParams.getParams, so the setters put their entries into
         * that map. With null SharedParams it starts from an empty ArrayMap.
         */
        public Builder(SharedParams sharedParams) {
            if (sharedParams != null) {
                this.sharedParams = sharedParams.getParams();
            } else {
                this.sharedParams = new ArrayMap<>();
            }

        }

        /**
         * The cart must be non-null, since it is dereferenced before deliveryFee's own null check.
         * Fee totals become strings through String.valueOf, so a service fee total of 12.5 is
         * stored as '12.5'. Products are added after the fee keys are written. fromOffers reads
         * 'Event Name', 'Event ID', 'Product Type', 'Major Cat Name' and 'Venue Country' from the
         * map, so those must come from the SharedParams passed in. addAll appends, so a second
         * call adds a second set of products.
         */
        public Builder initWithCart(Cart cart) {

            this.serviceFee(String.valueOf(cart.getFeeTotal(FeeType.SERVICE_FEE)));
            this.faceValueAmount(String.valueOf(cart.getTotalFaceValue()));
            this.orderProcessingFee(String.valueOf(cart.getFeeTotal(FeeType.PROCESSING_FEE)));
            this.convenienceFee(String.valueOf(cart.getFeeTotal(FeeType.CONVENIENCE_CHARGE)));
            this.deliveryFee(cart);
            this.revenue(cart.getGrandTotal());
            this.tax(cart.getFeeTotal(FeeType.TAX));
            this.currency(cart.getCurrency());

            this.products.addAll(TmProduct.fromOffers(cart.getOffers(), sharedParams));
            return this;
        }

        @SuppressWarnings("unused")
        public Builder sourceEdp(@SharedParams.EventDisplayType String source) {
            sharedParams.put(SOURCE_EDP, source);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder serviceFee(String sharedParam) {
            sharedParams.put(SERVICE_FEE, sharedParam);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder faceValueAmount(String faceValueAmount) {
            sharedParams.put(FACE_VALUE_AMOUNT, faceValueAmount);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder discount(String discount) {
            sharedParams.put(DISCOUNT, discount);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder orderProcessingFee(String orderProcessingFee) {
            sharedParams.put(ORDER_PROCESSING_FEE, orderProcessingFee);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder convenienceFee(String convenienceFee) {
            sharedParams.put(CONVENIENCE_FEE, convenienceFee);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder deliverMethod(String deliveryMethod) {
            sharedParams.put(DELIVERY_METHOD, deliveryMethod);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder paymentMethod(String paymentMethod) {
            sharedParams.put(PAYMENT_METHOD, paymentMethod);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder eventCode(String eventCode) {
            sharedParams.put(EVENT_CODE, eventCode);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder actionTracker(String actionTracker) {
            sharedParams.put(ACTION_TRACKER, actionTracker);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder actionTrackerId(String actionTrackerId) {
            sharedParams.put(ACTION_TRACKER_ID, actionTrackerId);
            return this;
        }


        /**
         * Every DELIVERY fee among the cart's total fees calls setShipping. With several such
         * fees, the last one in the list is set last. With none, shipping is left untouched.
         */
        public Builder deliveryFee(Cart cart) {
            if (cart != null) {
                if (!TmUtil.isEmpty(cart.getTotalFees())) {
                    for (Fee fee : cart.getTotalFees()) {
                        if (fee.getType() == FeeType.DELIVERY) {
                            transactionAttributes.setShipping(fee.getAmount());
                        }
                    }
                }
            }
            return this;
        }


        /**
         * This and the following setters write to the TransactionAttributes object, not to the
         * string map.
         */
        public Builder couponCode(String couponCode) {
            transactionAttributes.setCouponCode(couponCode);
            return this;
        }

        public Builder tax(double tax) {
            transactionAttributes.setTax(tax);
            return this;
        }


        public Builder revenue(double revenue) {
            transactionAttributes.setRevenue(revenue);
            return this;
        }

        public Builder orderId(String orderId) {
            transactionAttributes.setId(orderId);
            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public CommerceEventPurchaseParams build() {
            return new CommerceEventPurchaseParams(this);
        }
    }
}
