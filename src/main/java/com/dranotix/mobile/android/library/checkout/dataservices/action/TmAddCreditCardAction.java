/*
 * Adds a credit card by passing a payment method, a card number string and a certificate, all
 * fixed at construction, to addCreditCard.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.TAPCertificate;

public class TmAddCreditCardAction extends TmCheckoutDataAction<String> {
    private PaymentMethod instrument;
    private String number;
    private TAPCertificate cert;

    public TmAddCreditCardAction(PaymentMethod instrument, String number, TAPCertificate cert) {
        this.instrument = instrument;
        this.number = number;
        this.cert = cert;
    }


    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        // Unlike the debit card action, the member is resolved here through getMember() at request
        // time, not passed in.
        return getDataManager().addCreditCard(getMember(), instrument, number, cert, callback);
    }
}
