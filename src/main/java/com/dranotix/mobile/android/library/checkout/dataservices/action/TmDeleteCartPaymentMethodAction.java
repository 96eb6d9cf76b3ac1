/*
 * Sends only a method id and the member from getMember() to deleteCartPaymentMethod, and reports a
 * Boolean. The member-level delete, by contrast, takes a whole PaymentMethod.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class TmDeleteCartPaymentMethodAction extends TmCheckoutDataAction<Boolean> {

    private String methodId;

    public TmDeleteCartPaymentMethodAction(String methodId) {
        this.methodId = methodId;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().deleteCartPaymentMethod(methodId, getMember(), callback);
    }
}
