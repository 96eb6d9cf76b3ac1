/*
 * Read-only view of one commerce event: its name, shared string params, TmProduct list,
 * transaction attributes, currency and a nullable product action.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import androidx.annotation.Nullable;

import com.mparticle.commerce.TransactionAttributes;
import com.dranotix.android.shared.tracking.product.TmProduct;

import java.util.List;
import java.util.Map;

public interface CommerceParamProvider {
    Map<String, String> getSharedParams();

    String getEventName();

    List<TmProduct> getProducts();

    TransactionAttributes getTransactionAttributes();

    String getCurrency();

    @Nullable
    String getProductAction();
}
