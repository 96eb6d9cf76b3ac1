/*
 * Immutable holder of a cart's total amount, tax, shipping and currency code. All values are set
 * once in the constructor and are only read back through getters, with currency marked not null.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import org.jetbrains.annotations.NotNull;

public final class UalCart {
    private final double totalAmount;
    private final double tax;
    private final double shipping;
    @NotNull
    private final String currency;

    public final double getTotalAmount() {
        return this.totalAmount;
    }

    public final double getTax() {
        return this.tax;
    }

    public final double getShipping() {
        return this.shipping;
    }

    @NotNull
    public final String getCurrency() {
        return this.currency;
    }

    public UalCart(double totalAmount, double tax, double shipping, @NotNull String currency) {
        super();
        this.totalAmount = totalAmount;
        this.tax = tax;
        this.shipping = shipping;
        this.currency = currency;
    }
}
