/*
 * Immutable product record with a name, id, variant, category, price, quantity and attribute map,
 * all set once in the constructor. The constructor accepts null for the name and id as well as for
 * variant and category. Only the attribute map is marked not null.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UalProduct {
    private final String name;
    private final String id;
    @Nullable
    private final String variant;
    @Nullable
    private final String category;
    private final double price;
    private final int quantity;
    @NotNull
    private final Map<String, String> attributes;

    public final String getName() {
        return this.name;
    }

    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getVariant() {
        return this.variant;
    }

    @Nullable
    public final String getCategory() {
        return this.category;
    }

    public final double getPrice() {
        return this.price;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    @NotNull
    public final Map<String, String> getAttributes() {
        return this.attributes;
    }

    public UalProduct(@Nullable String name, @Nullable String id, @Nullable String variant, @Nullable String category, double price, int quantity, @NotNull Map<String, String> attributes) {
        super();
        this.name = name;
        this.id = id;
        this.variant = variant;
        this.category = category;
        this.price = price;
        this.quantity = quantity;
        // The attribute map is stored as the caller's reference, so changes the caller makes to it
        // later show through getAttributes.
        this.attributes = attributes;
    }
}
