/*
 * Checkout data action that fetches the member's payment options from the data manager, with a
 * cart-transfer flag fixed at construction.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class TmPaymentOptionsAction extends TmCheckoutDataAction<List<PaymentMethod>> {
	/**
	 * Set only by the constructor and passed unchanged to getPaymentOptions on every request.
	 */
	private boolean isCartTransfer;
	
	public TmPaymentOptionsAction(boolean isCartTransfer) {
		this.isCartTransfer  = isCartTransfer;
	}
	
    @Override
    protected PendingResult<List<PaymentMethod>> doRequest() throws DataOperationException {
        return getDataManager().getPaymentOptions(getMember(), isCartTransfer, callback);
    }
}
