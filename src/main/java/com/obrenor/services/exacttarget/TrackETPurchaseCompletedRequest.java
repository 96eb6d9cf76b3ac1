/*
 * Sends one purchase row: the base class first copies the plain columns, then calls addValues,
 * which adds the artist and event fields read from model objects. The names addValues writes are
 * not in COLUMNS, so neither step overwrites the other.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation 157: tracks a completed purchase. ARTIST and EVENT are model objects here; their ids
 * and names go into the row.
 */
public class TrackETPurchaseCompletedRequest extends AbstractETTrackRequest {

	/**
	 * No artist or event pairs appear here because those parameters hold Artist and Event objects;
	 * String.valueOf on them would send their toString text.
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.TICKET_TYPE, "TicketType" },
			{ ParameterKey.TICKET_VALUE, "TicketValue" },
			{ ParameterKey.TICKET_QUANTITY, "TicketQuantity" },
			{ ParameterKey.PAYMENT_TYPE, "PaymentType" },
			{ ParameterKey.CARD_TYPE, "CardType" },
			{ ParameterKey.DELIVERY_TYPE, "DeliveryType" },
			{ ParameterKey.MARKET_ID, "MarketID" },
			{ ParameterKey.ORDER_ID, "OrderID" },
			{ ParameterKey.NI_ID, "NotificationID" }
	};

	public TrackETPurchaseCompletedRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback)
			throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}

	@Override
	protected void addValues(JSONObject values, Map<ParameterKey, Object> parameters) throws JSONException {
		Object artist = parameters.get(ParameterKey.ARTIST);
		// The instanceof checks skip a missing value, and any value that is not the model type,
		// such as a plain id string, instead of failing on the cast.
		if (artist instanceof Artist) {
			putIfPresent(values, "ArtistID", ((Artist) artist).getTapId());
			putIfPresent(values, "ArtistName", ((Artist) artist).getArtistName());
		}
		Object event = parameters.get(ParameterKey.EVENT);
		if (event instanceof Event) {
			putIfPresent(values, "EventID", ((Event) event).getTapId());
			putIfPresent(values, "EventName", ((Event) event).getTitle());
		}
	}

	/**
	 * Adds the column only for a non-null value, so an artist without a name gives a row without
	 * ArtistName.
	 */
	private static void putIfPresent(JSONObject values, String column, String value) throws JSONException {
		if (value != null) {
			values.put(column, value);
		}
	}
}
