/*
 * Passes a whole PaymentMethod to deleteMemberPaymentMethod together with the member from
 * getMember(), and yields a Boolean. The cart-level delete, by contrast, sends only an id.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

public class TmDeleteMemberPaymentMethodAction extends TmCheckoutDataAction<Boolean> {
    private PaymentMethod method;

    public TmDeleteMemberPaymentMethodAction(PaymentMethod method) {
        this.method = method;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().deleteMemberPaymentMethod(method, getMember(), callback);
    }
}
