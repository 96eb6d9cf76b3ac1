/*
 * Asks the data manager to cancel a credit card payment method for the member returned by
 * getMember(), and reports a String result through the inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

public class CancelCreditCardAction extends TmCheckoutDataAction<String> {
    private PaymentMethod method;

    public CancelCreditCardAction(PaymentMethod method) {
        this.method = method;
    }


    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        return getDataManager().cancelCreditCard(method, getMember(), callback);
    }
}
