/*
 * Turns checkout data into flat product records for commerce tracking: fromOffers handles cart or
 * resale offers, fromTicketSelections handles reserved tickets and fromUpsells handles add-on
 * items. The first two read event name, id, category and venue country from a shared string map.
 * They also fill a custom attribute map keyed by ProductParamBuilder constants. Every product goes
 * through the nested Builder, whose build returns null when validation fails. Each loop adds that
 * result without checking, so returned lists can hold null entries.
 */
package com.dranotix.android.shared.tracking.product;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Offer;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmProduct {

    private static final String PRODUCT_BRAND = "Ticketmaster";

    private final Map<String, String> attributes;
    private final String name;
    private final String id;
    private final double price;
    private final int quantity;
    private final String category;
    private final String brand;
    private String variant;

    private TmProduct(Builder builder) {
        this.attributes = builder.attributes;
        this.name = builder.name;
        this.id = builder.id;
        this.price = builder.price;
        this.quantity = builder.quantity;
        this.category = builder.category;
        this.brand = builder.brand;
        this.variant = builder.variant;
    }

    /**
     * Each offer yields one product, in offer order. Without params the name is empty and the
     * product type is 'Tickets'. With params both come from the map, so either may be null. The
     * price is the offer's total offer amount.
     */
    public static List<TmProduct> fromOffers(@NonNull List<? extends Offer> offers, Map<String, String> params) {
        List<TmProduct> tmProductList = new ArrayList<>();
        for (Offer offer : offers) {
            String productName = "";
            String productType = "Tickets";
            if (params != null) {
                productName = params.get("Event Name");
                productType = params.get(ProductParamBuilder.PRODUCT_TYPE);
            }

            // A CartOffer supplies its description as the ticket type. Any other offer is labeled
            // 'resale' and gets ' resale' added to the name: 'Concert' becomes 'Concert resale',
            // or just 'resale' when TmUtil.isEmpty reports the name empty.
            String ticketType;
            if (offer instanceof CartOffer) {
                ticketType = ((CartOffer) offer).getDescription();
            } else {
                ticketType = "resale";
                productName = TmUtil.isEmpty(productName) ? "resale" : productName + " resale";
            }

            // The inventory type comes from isResale, separately from the CartOffer check above,
            // so a CartOffer can still be 'resale'.
            String inventoryType;
            if (offer.isResale()) {
                inventoryType = "resale";
            } else {
                inventoryType = "primary";
            }

            // Without attributes, section, row and seat all stay null. With an end seat the seat
            // is a range: start '3' and end '6' give '3 - 6'. Otherwise the seat is just the start
            // seat.
            String section;
            String row = null;
            String seat;
            if (offer.getAttributes() != null) {
                section = offer.getAttributes().getSection();
                row = offer.getAttributes().getRow();
                if (!TmUtil.isEmpty(offer.getAttributes().getEndSeat())) {
                    seat = offer.getAttributes().getStartSeat() + " - " + offer.getAttributes().getEndSeat();
                } else {
                    seat = offer.getAttributes().getStartSeat();
                }

            } else {
                section = null;
                seat = null;
            }

            double price = offer.getTotalOffer().getAmount();
            int quantity = offer.getQuantity();

            // The variant key repeats the ticket type. The isResale key holds the inventory-type
            // text 'resale' or 'primary', not a boolean.
            Map<String, String> extendedAttr = new ArrayMap<>();
            extendedAttr.put(ProductParamBuilder.TICKET_TYPE, ticketType);
            extendedAttr.put(ProductParamBuilder.PRODUCT_VARIANT, ticketType);
            extendedAttr.put(ProductParamBuilder.INVENTORY_TYPE, inventoryType);
            extendedAttr.put(ProductParamBuilder.SECTION, section);
            extendedAttr.put(ProductParamBuilder.ROW, row);
            extendedAttr.put(ProductParamBuilder.SEAT, seat);
            extendedAttr.put(ProductParamBuilder.IS_RESALE, inventoryType);
            extendedAttr.put(ProductParamBuilder.PRODUCT_TYPE, productType);


            // Without params the id and category are null. The Builder's isValid checks the id
            // with TmUtil.isEmpty before it builds.
            TmProduct product = new TmProduct.Builder()
                    .name(productName)
                    .id(params != null ? params.get("Event ID") : null)
                    .price(price)
                    .quantity(quantity)
                    .category(params != null ? params.get("Major Cat Name") : null)
                    .brand(getProductBrand(params))
                    .variant(ticketType)
                    .customAttributes(extendedAttr)
                    .build();

            tmProductList.add(product);
        }

        return tmProductList;
    }

    /**
     * Builds one product per ticket selection. Section, row and seat come from the shared
     * reservation, so every product in the list carries the same values. The seat joins start and
     * end with '-' and no spaces, giving '3-6' rather than the '3 - 6' of fromOffers. Inventory
     * type is always 'primary' and no product type key is added.
     */
    public static List<TmProduct> fromTicketSelections(@NonNull ReserveTicketsParams ticketParams, Map<String, String> eventParams) {
        List<TmProduct> tmProductList = new ArrayList<>();
        for (ReserveTicketsParams.TicketSelection ticketSelection : ticketParams.getTicketSelections()) {
            String productName = "";
            if (eventParams != null) {
                productName = eventParams.get("Event Name");
            }

            String ticketType = ticketSelection.getTicketId();
            String inventoryType = "primary";
            String section = ticketParams.getSection();
            String row = ticketParams.getRow();
            String seat = ticketParams.getStartingSeat() + "-" + ticketParams.getEndingSeat();
            int quantity = ticketSelection.getQuantity();

            Map<String, String> extendedAttr = new ArrayMap<>();
            extendedAttr.put(ProductParamBuilder.TICKET_TYPE, ticketType);
            extendedAttr.put(ProductParamBuilder.PRODUCT_VARIANT, ticketType);
            extendedAttr.put(ProductParamBuilder.INVENTORY_TYPE, inventoryType);
            extendedAttr.put(ProductParamBuilder.SECTION, section);
            extendedAttr.put(ProductParamBuilder.ROW, row);
            extendedAttr.put(ProductParamBuilder.SEAT, seat);
            extendedAttr.put(ProductParamBuilder.IS_RESALE, inventoryType);

            // Price is never set here, so it keeps the Builder default of 0.0. isValid accepts
            // that, because only -1 counts as unset.
            TmProduct product = new TmProduct.Builder()
                    .name(productName)
                    .id(eventParams != null ? eventParams.get("Event ID") : null)
                    .quantity(quantity)
                    .category(eventParams != null ? eventParams.get("Major Cat Name") : null)
                    .brand(getProductBrand(eventParams))
                    .variant(ticketType)
                    .customAttributes(extendedAttr)
                    .build();

            tmProductList.add(product);
        }

        return tmProductList;
    }

    /**
     * Null entries in the input are skipped. Each upsell supplies its title, id, price amount and
     * quantity, plus one attribute holding its type's display name. Category, brand and variant
     * stay null, and no event map is read.
     */
    public static List<TmProduct> fromUpsells(@NonNull List<UpsellCartItem> offers) {
        List<TmProduct> tmProductList = new ArrayList<>();
        UpsellCartItem upsell;
        for (UpsellCartItem cartItem : offers) {
            upsell = cartItem;
            if (upsell != null) {

                Map<String, String> extendedAttr = new HashMap<>();
                extendedAttr.put(ProductParamBuilder.TICKET_TYPE, upsell.getType().getDisplayName());

                TmProduct product = new TmProduct.Builder()
                        .name(upsell.getTitle())
                        .id(upsell.getId())
                        .price(upsell.getPrice().getAmount())
                        .quantity(upsell.getQuantity())
                        .customAttributes(extendedAttr)
                        .build();

                tmProductList.add(product);
            }
        }
        return tmProductList;
    }

    /**
     * Adds the 'Venue Country' value to the brand constant after a space, so 'CA' gives the brand
     * followed by ' CA'. With null params or no country it falls back to ' US'.
     */
    private static String getProductBrand(Map<String, String> params) {
        if (params != null && params.get("Venue Country") != null) {
            return PRODUCT_BRAND + " " + params.get("Venue Country");
        }

        return PRODUCT_BRAND+" US";
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCategory() {
        return category;
    }

    public String getBrand() {
        return brand;
    }

    public String getVariant() {
        return variant;
    }

    /**
     * Fields are set through chained setters and copied into TmProduct by the private constructor,
     * so build is the only way to create one.
     */
    public static class Builder {
        /**
         * The price and quantity fields start at 0, not at these markers. isValid therefore
         * rejects only an explicit -1 passed to price or quantity.
         */
        private static final double PRICE_NOT_SET = -1;
        private static final int QUANTITY_NOT_SET = -1;

        private Map<String, String> attributes;
        private String name;
        private String id;
        private double price;
        private int quantity;
        private String category;
        private String brand;
        private String variant;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder price(double price) {
            this.price = price;
            return this;
        }

        public Builder customAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder quantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder brand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder variant(String variant) {
            this.variant = variant;
            return this;
        }

        /**
         * Returns null instead of throwing when isValid fails.
         */
        public TmProduct build() {
            if (isValid()) {
                return new TmProduct(this);
            } else {
                return null;
            }
        }

        /**
         * Requires a name and an id that TmUtil.isEmpty does not flag, and a price and quantity
         * other than -1. Category, brand, variant and attributes are optional.
         */
        private boolean isValid() {
            return !TmUtil.isEmpty(name) &&
                    !TmUtil.isEmpty(id) &&
                    price != PRICE_NOT_SET &&
                    quantity != QUANTITY_NOT_SET;
        }
    }
}
