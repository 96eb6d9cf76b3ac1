/*
 * Loads the purchased tickets of an order, taking a V1 or V2 route based on SUPPORTS_V2. V1 copies
 * the given Order's id into ORDER_ID, runs OrderDetailRequest and attaches the ticket list to that
 * same Order. V2 runs TAPGetTicketsRequest and returns the Order it builds. Both inner requests
 * get a null callback and this request's HTTP client.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.parsers.ParseException;

import java.util.List;
import java.util.Map;

public class PurchasedTicketsRequest extends HttpRequest<Order> {
    @SuppressWarnings("unused")
	private DataCallback<Order> cb;
	/**
	 * Kept by reference; callV1 writes ORDER_ID into the caller's map.
	 */
	private Map<ParameterKey, Object> params;
	private Order order;

	public PurchasedTicketsRequest(Map<ParameterKey, Object> params, DataCallback<Order> cb) {
		this.cb = cb;
		this.params = params;
		order = (Order) params.get(ParameterKey.ORDER);
		// Only V1 reads ORDER; the V2 call (DataManager.getOrderTickets) sends ORDER_ID alone.
		if(order == null && !Boolean.TRUE.equals(params.get(ParameterKey.SUPPORTS_V2))) {
			throw new IllegalArgumentException("ORDER parameter is missing.");
		}
	}

	@Override
	public Order call() throws DataOperationException, ParseException {
		if(params.containsKey(ParameterKey.SUPPORTS_V2) && ((Boolean)params.get(ParameterKey.SUPPORTS_V2)).booleanValue()) {
			return callV2();
		}

		return callV1();
	}

	public Order callV2() throws DataOperationException, ParseException {
		TAPGetTicketsRequest request = new TAPGetTicketsRequest(params, null);
		request.setHttpClient(getHttpClient());

		return request.call();
	}

	public Order callV1() throws DataOperationException, ParseException {
		params.put(ParameterKey.ORDER_ID, order.getId());
		OrderDetailRequest request = new OrderDetailRequest(params, null);
		request.setHttpClient(getHttpClient());

		List<PurchasedTicket> purchasedTickets = request.call();

		order.setPurchasedTickets(purchasedTickets);

		// Returns the instance passed in as ORDER, now holding the tickets, not a copy.
		return order;
	}
}
