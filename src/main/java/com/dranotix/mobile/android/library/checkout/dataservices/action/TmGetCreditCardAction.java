/*
 * Fetches one credit card as a PaymentMethod by its id. It pairs the id stored at construction
 * with the member from getMember() when getCreditCard is called.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

public class TmGetCreditCardAction extends TmCheckoutDataAction<PaymentMethod> {

    private String creditCardId;

    public TmGetCreditCardAction(String creditCardId) {
        this.creditCardId = creditCardId;
    }

    @Override
    protected PendingResult<PaymentMethod> doRequest() throws DataOperationException {
        return getDataManager().getCreditCard(getMember(), creditCardId, callback);
    }
}
