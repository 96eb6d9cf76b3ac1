/*
 * Checkout data action that sets the delivery option, chosen by ID, for the current member and
 * yields the updated Cart.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.PendingResult;

public class TmSetDeliveryAction extends TmCheckoutDataAction<Cart> {
	private String deliveryId;
	/**
	 * Forwarded to setDeliveryOption as its third argument, after the member.
	 */
	private boolean isCartTransfer;
	
	public TmSetDeliveryAction(String deliveryId, boolean isCartTransfer) {
		this.deliveryId = deliveryId;
		this.isCartTransfer = isCartTransfer;
	}
	
	
    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().setDeliveryOption(deliveryId, getMember(), isCartTransfer, callback);
    }
}
