/*
 * Checkout data action that sends a payment instrument for the current member to updateCreditCard
 * and yields the String result the data manager returns.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

public class TmUpdateCreditCardAction extends TmCheckoutDataAction<String> {
    private PaymentMethod instrument;

    public TmUpdateCreditCardAction(PaymentMethod instrument) {

        this.instrument = instrument;
    }

    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        return getDataManager().updateCreditCard(getMember(), instrument, callback);
    }
}
