/*
 * Checkout data action that reserves tickets for the current member using reservation params and a
 * discrete ID, both fixed at construction. It yields the resulting Cart.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ReserveTicketsParams;

public class TmReserveTicketsWithDiscreteIdAction extends TmCheckoutDataAction<Cart> {
	private ReserveTicketsParams params;
	private String discreteId;

	public TmReserveTicketsWithDiscreteIdAction(ReserveTicketsParams params, String discreteId) {
		this.params = params;
		this.discreteId = discreteId;
	}

	@Override
	protected PendingResult<Cart> doRequest() throws DataOperationException {
		return getDataManager().reserveTicketsWithDiscreteId(this.params, this.discreteId, getMember(), callback);
	}
}
