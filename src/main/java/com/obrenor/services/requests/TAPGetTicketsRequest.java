/*
 * Loads the purchased tickets of one order from the V2 endpoint with a GET to
 * member/order/{id}/tickets and returns them as an Order. getParser configures TicketsDetailParser
 * with the event's TAP id and the username from the stored parameter map. call then checks the
 * tickets' transfer eligibility. When any ticket is PENDING or COMPLETE, it runs a
 * GetOrderTransferRequests on the same HTTP client and copies each returned transfer request onto
 * the ticket with the matching unique key.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketTransfer;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.TicketsDetailParser;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TAPGetTicketsRequest extends AbstractTAPRequest<Order> {
	/**
	 * Kept so that call and getParser can read EVENT and USERNAME, and so the same map can be
	 * handed to GetOrderTransferRequests.
	 */
	private Map<ParameterKey, Object> params;
	public TAPGetTicketsRequest(Map<ParameterKey, Object> params,
			DataCallback<Order> callback) throws DataOperationException {
		super(params, callback);
		this.params = params;
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[]{ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.ORDER_ID, ParameterKey.EVENT});	
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		return "member/order/" + params.get(ParameterKey.ORDER_ID) + "/tickets";
	}
	
	@Override
	protected TAPEndpoint getTAPEndpoint() {
		return TAPEndpoint.V2;
	}
	
	@Override
	public Order call() throws DataOperationException, ParseException {
		// If any ticket is PENDING or COMPLETE, fetch the order's transfer requests
		// and add the transfer request information to the matching tickets.
		Order purchased = super.call();
		List<PurchasedTicket> tickets = purchased.getPurchasedTickets();
		
		// Build a hashmap of the tickets by their unique key
		Map<String,PurchasedTicket> pendingTickets = new HashMap<String, PurchasedTicket>();
		// Once the flag is true it stays true, but every ticket is still put in the map. Tickets
		// that share a unique key keep only the last one.
		boolean anyTicketsEligible = false;
		for (PurchasedTicket ticket: tickets) {
			pendingTickets.put(ticket.getUniqueTicketKey(), ticket);
			// The flag short-circuits, so getEligibilityStatus is consulted only until the first
			// eligible ticket is found.
			if(anyTicketsEligible || ticket.getEligibilityStatus().contains(PurchasedTicket.Eligibility.PENDING) || 
					ticket.getEligibilityStatus().contains(PurchasedTicket.Eligibility.COMPLETE)) {
				anyTicketsEligible = true;
			}
		}
		
		if (anyTicketsEligible) {
			// The follow-up request gets a null callback and reuses this request's HTTP client.
			// Its result is cast, unchecked, to a list of tickets.
			GetOrderTransferRequests getOrderTransfersRequest = new GetOrderTransferRequests(params, null);
			getOrderTransfersRequest.setHttpClient(getHttpClient());
	
			List<PurchasedTicket> pendingTransferTickets = (List) getOrderTransfersRequest.call();
			if(!TmUtil.isEmpty(pendingTransferTickets)) {
				for(PurchasedTicket ticket : pendingTransferTickets) {
					// A returned ticket with no matching key, or with no transfer request, leaves
					// the purchased tickets unchanged.
					PurchasedTicket purchasedTicket = pendingTickets.get(ticket.getUniqueTicketKey());
					if (purchasedTicket != null) {
						TicketTransfer transfer = ticket.getTransferRequest();
						if (transfer != null) {
							purchasedTicket.setTransferRequest(transfer);
						}
					}
				}
			}
		}
		
		// The same Order from super.call is returned, with transfer requests filled in on its
		// tickets in place.
		return purchased;
	}
	
	@Override
	protected Class getParserClass() {
		return TicketsDetailParser.class;
	}
	
	
	@Override
	protected TicketsDetailParser getParser() throws ParseException {
		TicketsDetailParser parser = (TicketsDetailParser) super.getParser();
		// EVENT must be an Event and USERNAME a String. Both are among the keys validateParameters
		// requires.
		parser.setEventTapId(((Event)params.get(ParameterKey.EVENT)).getTapId());
		parser.setUsername((String)params.get(ParameterKey.USERNAME));
		return parser;
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}

}
