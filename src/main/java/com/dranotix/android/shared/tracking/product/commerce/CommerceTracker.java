/*
 * Contract for logging commerce events and impressions from a CommerceParamProvider, logging
 * payment-method edits and setting a bot flag.
 */
package com.dranotix.android.shared.tracking.product.commerce;

import com.dranotix.android.shared.tracking.EditPaymentInformationParams;

public interface CommerceTracker {
    void logCommerceEvent(CommerceParamProvider params);

    void logImpression(CommerceParamProvider params);

    void logPaymentMethodEdit(EditPaymentInformationParams params);

    void setIsGoogleBot(boolean isBot);
}
