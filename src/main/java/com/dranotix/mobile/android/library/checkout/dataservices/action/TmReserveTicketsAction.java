/*
 * Checkout data action that reserves tickets for the current member and yields the resulting Cart.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.services.RequestMethod;

public class TmReserveTicketsAction extends TmCheckoutDataAction<Cart> {
	private ReserveTicketsParams params;
	private RequestMethod requestMethod;

	public TmReserveTicketsAction(ReserveTicketsParams params, RequestMethod requestMethod) {
		this.params = params;
		this.requestMethod = requestMethod;
	}

	@Override
	protected PendingResult<Cart> doRequest() throws DataOperationException {
		// ordinal() is the constant's position in the RequestMethod declaration, so the first
		// constant is sent as 0. Reordering the enum's constants changes the number sent.
		return getDataManager().reserveTickets(this.params, getMember(), requestMethod.ordinal(), callback);
	}
}
