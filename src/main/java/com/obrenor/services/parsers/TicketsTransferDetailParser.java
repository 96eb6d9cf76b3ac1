/*
 * Converts ticket-transfer JSON into a flat list of PurchasedTicket items. parse accepts either a
 * "transfer_requests" array or, when that is missing or empty, a single "transfer_request" object.
 * For each request, parseTransferRequestStatus builds a TicketTransfer (expiry, request token, and
 * a recipient from parseRecipient). parseTickets then turns the request's tickets into items that
 * each carry a copy of that transfer, the request's source order number and its status. No event
 * filtering takes place, and every item is typed TICKET.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.Utils;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.TicketTransfer;
import com.obrenor.app.model.TicketType;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketsTransferDetailParser extends DefaultJSONParser<List<PurchasedTicket>> {

	@Override
	protected List<PurchasedTicket> parse(JSONObject json) throws ParseException {
		
		List<PurchasedTicket> tickets = new ArrayList<PurchasedTicket>();
		
		try {
			JSONArray transferRequests = json.optJSONArray("transfer_requests");
			// Non-object requests and requests without tickets add nothing; items from all
			// requests are appended in array order.
			if (transferRequests != null && transferRequests.length() >= 1) {
	    		for (int i = 0; i < transferRequests.length(); i++) {
	    			JSONObject jsonObject = transferRequests.optJSONObject(i);
	    			if (jsonObject == null) {
	    				continue;
	    			}
	    			TicketTransfer ticketTransfer = parseTransferRequestStatus(jsonObject);
	    			String orderNumber = jsonObject.optString("source_order_number");
	    			String status = jsonObject.optString("status");
	    			List<PurchasedTicket> purchasedTickets = parseTickets(jsonObject, ticketTransfer, orderNumber, status);
	    			
	    			if (!TmUtil.isEmpty(purchasedTickets)) {
	    				tickets.addAll(purchasedTickets);
	    			}
	    		}
			} else {
				JSONObject transferRequestObj = json.optJSONObject("transfer_request");
				if (transferRequestObj != null) {
					TicketTransfer ticketTransfer = parseTransferRequestStatus(transferRequestObj);
	    			String orderNumber = transferRequestObj.optString("source_order_number");
	    			String status = transferRequestObj.optString("status");
					
					// parseTickets returns null when this single request has no tickets, and that
					// null becomes the result of parse.
					tickets = parseTickets(transferRequestObj, ticketTransfer, orderNumber, status);
				}
			}
		} catch (JSONException e) {
			// JSON errors and unparseable expire dates both come out as ParseException, with the
			// class and method name prefixed to the message.
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		} catch (java.text.ParseException e) {
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}

		return tickets;
	}
	
	/**
	 * A null request gives an empty TicketTransfer. expire_date is parsed with the GMT ISO 8601
	 * formatter from Utils, and a value it cannot parse throws java.text.ParseException.
	 */
	protected TicketTransfer parseTransferRequestStatus(JSONObject json) throws JSONException, ParseException, java.text.ParseException {
		TicketTransfer ticketTransfer = new TicketTransfer();
		
		if (json != null) {
			String date = json.optString("expire_date", "");
			if(!TmUtil.isEmpty(date))
			{
				ticketTransfer.setExpireDate(Utils.getGMTISO8601DateFormatter().parse(date));
			}
	    	
	    	String requestTransferToken = json.optString("transfer_token");
	    	if(!TmUtil.isEmpty(requestTransferToken))
	    	{
	    		ticketTransfer.setRequestTransferToken(requestTransferToken);
	    	}
	    	
			ticketTransfer.setRecipient(parseRecipient(json));
	    	
		}
		
		return ticketTransfer;
	}
	
	/**
	 * Reads the recipient fields from the request object itself; empty values are not set.
	 */
	protected Recipient parseRecipient(JSONObject json) throws JSONException {
		Recipient recipient = new Recipient(); 
		
		String email = json.optString("email_address", "");
		if(!TmUtil.isEmpty(email))
		{
			recipient.setEmail(email);
		}
		
		String fname = json.optString("first_name", "");
		if(!TmUtil.isEmpty(fname))
		{
			recipient.setFname(fname);
		}
		
		String lname = json.optString("last_name", "");
		if(!TmUtil.isEmpty(lname))
		{
			recipient.setLname(lname);
		}
		
		return recipient;
	}
	
	/**
	 * Returns null rather than an empty list when "tickets" is absent or empty; non-object entries
	 * are skipped.
	 */
	protected List<PurchasedTicket> parseTickets(JSONObject json, TicketTransfer ticketTransfer, String orderNumber, String status) throws JSONException {
		if (!json.has("tickets")) {
			return null;
		}
	    JSONArray tickets = json.getJSONArray("tickets");
	    if (tickets == null || tickets.length() < 1) {
	    	return null;
	    }

	    List<PurchasedTicket> purchasedTicketList = new ArrayList<PurchasedTicket>();
	    for (int i = 0; i < tickets.length(); i++) {
	    	JSONObject ticketObject = tickets.optJSONObject(i);
	    	if (ticketObject == null) {
	    		continue;
	    	}
			
	    	PurchasedTicket item = new PurchasedTicket();
	    	// Each ticket works on its own result of copy(), so the per-ticket token and request
	    	// ticket id below are written to that copy and not to the request-level object.
	    	TicketTransfer transferCopy = ticketTransfer.copy();
	    	
	    	String eventId = ticketObject.optString("event_id");
	    	if (!TmUtil.isEmpty(eventId)) {
	    		item.setEventTapId(eventId);
	    	}
	    	
	    	String seatLocation = ticketObject.optString("seat_name");
	    	if (!TmUtil.isEmpty(seatLocation)) {
	    		item.setSeat(seatLocation);
	    	}
	    	
	    	String sectionLocation = ticketObject.optString("section");
	    	if (!TmUtil.isEmpty(sectionLocation)) {
				item.setSection(sectionLocation);
			}
			
	    	String rowLocation = ticketObject.optString("row");
	    	if (!TmUtil.isEmpty(rowLocation)) {
	    		item.setRow(rowLocation);
	    	}

	    	String ticketTransferToken = ticketObject.optString("transfer_token");
	    	if (transferCopy != null) {
	    		if(!TmUtil.isEmpty(ticketTransferToken)) {
	    			transferCopy.setTicketTransferToken(ticketTransferToken);
	    		}
	    		
	    		String requestTicketId = ticketObject.optString("transfer_request_ticket_id");
	    		if(!TmUtil.isEmpty(requestTicketId)) {
					transferCopy.setRequestTicketId(requestTicketId);
				}
	    	}
	    	
	    	item.setTransferRequest(transferCopy);
	    	
	    	// The status words here are "pending" and "complete", unlike the "transfer pending"
	    	// and "transfer complete" read by TicketsDetailParser; any other status leaves the
	    	// transfer status unset.
	    	if (!TmUtil.isEmpty(status)) {
		    	if (status.equals("not available")) {
					item.setTransferStatus(PurchasedTicket.Eligibility.NOT_AVAILABLE);
				} else if (status.equals("available")) {
					item.setTransferStatus(PurchasedTicket.Eligibility.AVAILABLE);
				} else if (status.equals("pending")) {
					item.setTransferStatus(PurchasedTicket.Eligibility.PENDING);
				} else if (status.equals("complete")) {
					item.setTransferStatus(PurchasedTicket.Eligibility.COMPLETE);
				}
	    	}
	    	
	    	item.setOrderNumber(orderNumber);
	    	
	    	String seatId = ticketObject.optString("seat_id");
	    	if (!TmUtil.isEmpty(seatId)) {
	    		// The seat id is keyed by the ticket's event_id, which is empty when that key is
	    		// missing.
	    		item.setSeatId(eventId, seatId);
	    	}
	    	
	    	item.setType(TicketType.TICKET);
	    	
	    	purchasedTicketList.add(item);
	    }
		    	
		return purchasedTicketList;
	}
}
