/*
 * Registers a payment method with a certificate through addPaymentMethod. It yields a
 * PaymentMethod, unlike the card-adding actions here, which yield a String.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.TAPCertificate;

public class TmAddPaymentMethodAction extends TmCheckoutDataAction<PaymentMethod> {
    private PaymentMethod method;
    private TAPCertificate certificate;

    public TmAddPaymentMethodAction(PaymentMethod method, TAPCertificate certificate) {
        this.method = method;
        this.certificate = certificate;
    }


    @Override
    protected PendingResult<PaymentMethod> doRequest() throws DataOperationException {
        // The member comes from getMember() at request time.
        return getDataManager().addPaymentMethod(method, certificate, getMember(), callback);
    }
}
