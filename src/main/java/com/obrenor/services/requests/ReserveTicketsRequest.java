package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.TicketPromo;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;
import com.dranotix.common.TmUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reserves tickets for one event by PUTting a hand-built JSON cart body to cart/tickets with the
 * service token; the response is parsed into a Cart.
 */
public class ReserveTicketsRequest extends AbstractTAPRequest<Cart> {

	private static Logger	logger	= LoggerFactory.getLogger(ReserveTicketsRequest.class);

	public ReserveTicketsRequest(Map parameters, DataCallback<Cart> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		// EVENT_ID and TICKETS must be present; after that, every selection also needs a non-empty
		// ticket id, and a missing one throws IllegalArgumentException rather than
		// DataOperationException.
		validateParameters(parameters, new ParameterKey[] {ParameterKey.EVENT_ID, ParameterKey.TICKETS});

		// each tickets object must contain a ticket_id
		for(ReserveTicketsParams.TicketSelection ticketSelection : ((List<ReserveTicketsParams.TicketSelection>)parameters.get(ParameterKey.TICKETS))) {
			if(ticketSelection.getTicketId() == null || ticketSelection.getTicketId().length() == 0) {
				throw new IllegalArgumentException(getClass().getSimpleName() + " .validateParameters(): missing ticket id in the parameter map.");
			}
		}
	}

	@Override
	protected String getQueryString(Map parameters) {
		// When DISCRETE_ID is present it replaces the base query string entirely instead of adding
		// to it.
		if (parameters.containsKey(ParameterKey.DISCRETE_ID)) {
			String vstke = "";

			try {
				// Encoded as UTF-8 so reserved characters in the token stay inside the query
				// value; a space, for example, becomes "+".
				vstke = URLEncoder.encode((String) parameters.get(ParameterKey.DISCRETE_ID),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("could not encode redemption token");
			}

			return "discrete_id=" + vstke;
		}

		return super.getQueryString(parameters);
	}

	@Override
	protected RequestMethod getMethod() {
		// REQUEST_METHOD holds an ordinal into RequestMethod.values(), so reordering the enum
		// constants changes the method picked. A value out of range throws
		// ArrayIndexOutOfBoundsException.
		if (parameters.containsKey(ParameterKey.REQUEST_METHOD)) {
			int val = (Integer) parameters.get(ParameterKey.REQUEST_METHOD);
			return RequestMethod.values()[val];
		}
		return RequestMethod.PUT;
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
		// Each optional field starts with "\",\"key\":\"", which also closes the previous string
		// value, so fields must be appended in this order. Example: event E1, section A, no seats
		// or row, one ticket of quantity 2 with id T gives
		// {"event":{"id":"E1","section":"A","tickets":[{"quantity":2,"id":"T"}]}}.
		StringBuilder postDataStringBuilder = new StringBuilder();

		// event section, begin partial event JSON object
		postDataStringBuilder.append("{\"event\":{\"id\":\""); // append event json object marker
		postDataStringBuilder.append(parameters.get(ParameterKey.EVENT_ID)); // event id

		if(!TmUtil.isEmpty((String)parameters.get(ParameterKey.SECTION))) {
			// append attached section, if it exists
			postDataStringBuilder.append("\",\"section\":\"");
			postDataStringBuilder.append(parameters.get(ParameterKey.SECTION));
		}

		// optional begin_seat. 0 if none
		if((Integer)parameters.get(ParameterKey.BEGIN_SEAT) != 0) {
			postDataStringBuilder.append("\",\"begin_seat\":\"");
			// BEGIN_SEAT and END_SEAT must be present as Integers, because unboxing a missing
			// value throws NullPointerException. Seat numbers are written as quoted strings.
			postDataStringBuilder.append(Integer.parseInt(parameters.get(ParameterKey.BEGIN_SEAT).toString()));
		}

		// optional end_seat. 0 if none
		if((Integer)parameters.get(ParameterKey.END_SEAT) != 0) {
			postDataStringBuilder.append("\",\"end_seat\":\"");
			postDataStringBuilder.append(Integer.parseInt(parameters.get(ParameterKey.END_SEAT).toString()));
		}

		if(!TmUtil.isEmpty((String)parameters.get(ParameterKey.ROW))) {
			// append attached row, if it exists
			postDataStringBuilder.append("\",\"row\":\"");
			postDataStringBuilder.append(parameters.get(ParameterKey.ROW));
		}
		// end of partial event object
		// start of tickets array
		postDataStringBuilder.append("\",\"tickets\":[");
		// iterate over each ticket selection
		for(ReserveTicketsParams.TicketSelection ticketSelection : ((List<ReserveTicketsParams.TicketSelection>)parameters.get(ParameterKey.TICKETS))) {
			// append ticket object w/ ticket quantity parameter
			postDataStringBuilder.append("{\"quantity\":");
			// Quantity is written unquoted as a JSON number, while the ids are quoted.
			postDataStringBuilder.append(ticketSelection.getQuantity());
			// append ticket id
			postDataStringBuilder.append(",\"id\":\"");
			postDataStringBuilder.append(ticketSelection.getTicketId());
			postDataStringBuilder.append("\"");
			// get price id
			String priceId = ticketSelection.getPriceId();
			if(priceId != null) {
				// append price information
				postDataStringBuilder.append(",\"price\":{\"id\":\"");
				postDataStringBuilder.append(priceId);
				postDataStringBuilder.append("\"}");
			}
			// get promo, if applicable
			TicketPromo ticketPromo = ticketSelection.getPromo();
			if(ticketPromo != null) {
				// append passwords array
				postDataStringBuilder.append(",\"passwords\":[");
				postDataStringBuilder.append("{\"id\":\"");
				postDataStringBuilder.append(ticketPromo.getPromoId());
				postDataStringBuilder.append("\",");
				postDataStringBuilder.append("\"prompts\":[");

				// single promo prompt
				{
					// append promo prompt object, full w/ id and text
					postDataStringBuilder.append("{\"text\":\"");
					postDataStringBuilder.append(Utils.escapeJson(ticketPromo.getUserPassword()));
					postDataStringBuilder.append("\",\"id\":");
					// The prompt id is written unquoted.
					postDataStringBuilder.append(ticketPromo.getPromoPromptId());
					postDataStringBuilder.append("},");
				}
				// Strips the comma left by the single prompt so the prompts array stays valid
				// JSON; the same step follows for the passwords array.
				if (postDataStringBuilder.charAt(postDataStringBuilder.length() - 1) == ',') {
					postDataStringBuilder.deleteCharAt(postDataStringBuilder.length() - 1);
				}
				postDataStringBuilder.append("]");
				postDataStringBuilder.append("},");
				if (postDataStringBuilder.charAt(postDataStringBuilder.length() - 1) == ',') {
					postDataStringBuilder.deleteCharAt(postDataStringBuilder.length() - 1);
				}
				postDataStringBuilder.append("]");
			}

			// end of ticket selection
			postDataStringBuilder.append("},");
		}
		// remove the trailing comma on the last ticket selection object
		if (postDataStringBuilder.charAt(postDataStringBuilder.length() - 1) == ',') {
			// Reached only when at least one selection was written; with an empty list the last
			// character is '[', so the array is left empty.
			postDataStringBuilder.deleteCharAt(postDataStringBuilder.length() - 1);
		}
		// end of tickets array
		postDataStringBuilder.append("]");

		// AREAS is optional, and a null or empty set leaves the key out.
		Set<String> areaIds = (Set<String>)parameters.get(ParameterKey.AREAS);
		if(areaIds != null && areaIds.size() > 0) {
			// start of areas array
			postDataStringBuilder.append(",\"areas\":[");
			for(String areaId : areaIds) {
				// append area object, w/ single area id and end of object
				postDataStringBuilder.append("{\"id\":\"");
				postDataStringBuilder.append(areaId);
				postDataStringBuilder.append("\"},");
			}
			// remove the trailing comma on the last area object
			if (postDataStringBuilder.charAt(postDataStringBuilder.length() - 1) == ',') {
				postDataStringBuilder.deleteCharAt(postDataStringBuilder.length() - 1);
			}
			// end of areas array
			postDataStringBuilder.append("]");
		}

		Set<String> placeIdSet = (Set<String>)parameters.get(ParameterKey.PLACES);
		// if there exist places
		if(placeIdSet != null) {
			// The set is copied to a list for index access, so the order of place ids follows the
			// set's iteration order.
			List<String> placeIds = new ArrayList<String>(placeIdSet);
			if(placeIds.size() > 0) {
				// start of places array
				postDataStringBuilder.append(",\"places\":[");
				// iterate over each ticket selection
				int currentTicketSelectionSize = 0;
				int currentPlaceId = 0;
				// Place ids are handed out in ticket order, one per unit of quantity. With
				// quantities 2 and 1 and four places, the first three are sent and the fourth is
				// dropped; with too few places, the later units get none.
				for(currentTicketSelectionSize = 0; currentTicketSelectionSize < ((List<ReserveTicketsParams.TicketSelection>)parameters.get(ParameterKey.TICKETS)).size(); currentTicketSelectionSize++) {
					// add correct number of place ids per ticket selection based on quantity
					for (int currentTicketSelectionQuantity = 0; currentTicketSelectionQuantity < ((List<ReserveTicketsParams.TicketSelection>)parameters.get(ParameterKey.TICKETS)).get(currentTicketSelectionSize).getQuantity(); currentTicketSelectionQuantity++) {
						// append place id
						if(currentPlaceId < placeIds.size()) {
							postDataStringBuilder.append("\"");
							postDataStringBuilder.append(placeIds.get(currentPlaceId));
							postDataStringBuilder.append("\",");
							currentPlaceId++;
						}
					}
				}
				// remove the trailing comma on the last place array entry
				if (postDataStringBuilder.charAt(postDataStringBuilder.length() - 1) == ',') {
					postDataStringBuilder.deleteCharAt(postDataStringBuilder.length() - 1);
				}
				// end of places array
				postDataStringBuilder.append("]");
			}
		}

		// end of partial event json object
		postDataStringBuilder.append("}"); // terminate event object
		// Closes the outer object opened by {"event":.
		postDataStringBuilder.append("}");

		return postDataStringBuilder.toString();
	}

	@Override
	protected Class getParserClass() {
		return CartParser.class;
	}

	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
		// A missing or false FORCE_POLLING returns the base headers unchanged; true adds
		// X-TM-Force-Polling. The value must be a Boolean.
		boolean forcePolling = parameters.containsKey(ParameterKey.FORCE_POLLING) && (Boolean)parameters.get(ParameterKey.FORCE_POLLING);
		if (!forcePolling) {
			return super.buildHeaderMap(parameters);
		}
		Map<String, String> headerMap = super.buildHeaderMap(parameters);
		headerMap.put("X-TM-Force-Polling", "true");
		return headerMap;
	}

	@Override
	protected String getMinorVersion() {
		return "1";
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		return "cart/tickets";
	}

	@Override
	protected boolean usesServiceToken() {
		return true;
	}

}
