package com.dranotix.mobile.android.library.checkout.cart;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.resale.AvailableOffers;

import java.util.List;

/**
 * Receives the data results of cart requests; each method reports one kind of result.
 */
public interface TmCartDataCallbackResultListener {
    /**
     * This is called when we got the certificate
     */
    void gotCertificate(TAPCertificate tiCert);

    /**
     * This is called when we got the member billing information
     */
    void gotMemberBillingInfo(List<PaymentMethod> memberCards);

    /**
     * This is called when we got the delivery options available
     */
    void gotDeliveryOptions(List<DeliveryOption> deliveryOptions);

    void gotPaymentMethodOptions(List<PaymentMethod> paymentMethodOptions);

    void selectedPaymentMethod();

    /**
     * Receives the cart as it stands once a delivery option has been chosen.
     */
    void selectedDeliveryOption(Cart cart);

    /**
     * Receives the resale offers available for the cart.
     */
    void gotResaleOffers(AvailableOffers availableOffers);

    void noTicketsFound();
}
