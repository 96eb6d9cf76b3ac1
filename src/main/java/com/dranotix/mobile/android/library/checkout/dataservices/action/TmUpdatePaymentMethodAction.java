/*
 * Checkout data action that updates a payment method for the current member and yields the
 * PaymentMethod the data manager returns.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

public class TmUpdatePaymentMethodAction extends TmCheckoutDataAction<PaymentMethod> {
	private PaymentMethod method;
	public TmUpdatePaymentMethodAction(PaymentMethod method) {
		this.method = method;
	}

    @Override
    protected PendingResult<PaymentMethod> doRequest() throws DataOperationException {
        // The method goes first and the member second, the reverse of the order in
        // updateCreditCard.
        return getDataManager().updatePaymentMethod(method, getMember(), callback);
    }
    
}
