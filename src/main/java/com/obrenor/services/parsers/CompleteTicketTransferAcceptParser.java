package com.obrenor.services.parsers;

import com.obrenor.app.model.Order;
import com.dranotix.common.TmUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the json response for CompleteTicketTransfer for sellers accept step.
 * Json example below:
 * {
 *      "updated_timestamp": {
 *      "time": "2015-01-16T16:29:56Z",
 *      "timezone": "US/Pacific"
 *      },
 *      "checkin_code": "CJTHPSELPS",
 *      "internal_id": "vndky14mh53ar",
 *      "tickets": [
 *          { "ticket_id": "7ig5k", "image_url": "..." } ],
 *      "order_number": "D6H9E4S",
 *      "display_id": "CJTHPSELPS  "
 * }
 */
public class CompleteTicketTransferAcceptParser extends DefaultJSONParser<Order> {
	private String username = null;
	public void setUsername(String username) {
		this.username = username;
	}
	
	@Override
	protected Order parse(JSONObject response) throws ParseException {
		String orderNumber = response.optString("order_number");
		String displayId = response.optString("display_id");
		// When the top level has no order number, both the order number and the display id come
		// from the first ticket instead. Later tickets are ignored, and the top-level display id
		// is replaced even if it was set.
		if(TmUtil.isEmpty(orderNumber)) {
			JSONArray tickets = response.optJSONArray("tickets");
			if(tickets != null && tickets.length() > 0) {
				JSONObject ticketObject = tickets.optJSONObject(0);
				orderNumber = ticketObject.optString("order_number");
				displayId = ticketObject.optString("display_id");
			}
		}
		Order order = new Order();
		// The order date is the local parse time, not the response's updated_timestamp.
		order.setDate(System.currentTimeMillis());
		// This is null unless setUsername was called before parsing.
		order.setUserId(username);
		order.setId(orderNumber);
		order.setDisplayId(displayId);
		return order;
	}

}
