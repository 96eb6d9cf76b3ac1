// Stand-in for Crashlytics Answers (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends PredefinedEvent<PurchaseEvent> {
    public PurchaseEvent() {
    }

    /** Kept in micros, as a long, like the price Answers records. */
    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        return itemPrice == null ? this
                : putPredefined("itemPrice", itemPrice.multiply(BigDecimal.valueOf(1000000L)).longValue());
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return currency == null ? this : putPredefined("currency", currency.getCurrencyCode());
    }

    public PurchaseEvent putItemName(String itemName) {
        return putPredefined("itemName", itemName);
    }

    public PurchaseEvent putItemType(String itemType) {
        return putPredefined("itemType", itemType);
    }

    public PurchaseEvent putItemId(String itemId) {
        return putPredefined("itemId", itemId);
    }

    public PurchaseEvent putSuccess(boolean success) {
        return putPredefined("success", Boolean.toString(success));
    }

    @Override
    String eventName() {
        return "Purchase";
    }
}
