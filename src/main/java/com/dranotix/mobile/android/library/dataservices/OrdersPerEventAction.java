/*
 * Action that requests the orders a member holds for one event, passing the event, the member from
 * the base class's getMember() and the inherited callback that receives the list.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * Get a list of Orders for a particular Event
 */
public class OrdersPerEventAction extends TmAppDataAction<List<Order>> {
	private Event event;

	public OrdersPerEventAction(Event event) {
		this.event = event;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PendingResult<List<Order>> doRequest()
			throws DataOperationException {
		return getDataManager().getOrdersPerEvent(event, getMember(), callback);
	}

}
