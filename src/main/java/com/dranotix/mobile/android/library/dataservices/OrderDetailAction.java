/*
 * Action that asks the data manager for the purchased tickets in one order, passing the member
 * from the base class's getMember(), the order id and the inherited callback that receives the
 * list.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.PurchasedTicket;

import java.util.List;

/**
 * Get a list of the purchased tickets for an order
 */
public class OrderDetailAction extends TmAppDataAction<List<PurchasedTicket>> {
	private String orderId;

	public OrderDetailAction(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PendingResult<List<PurchasedTicket>> doRequest()
			throws DataOperationException {
		return getDataManager().getOrderDetails(getMember(), orderId, callback);
	}
}
