/*
 * Sends one cart row through AbstractETTrackRequest; only the columns below belong to this class.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

/**
 * Operation 159: tracks the tickets put in the cart.
 */
public class TrackETCartDataRequest extends AbstractETTrackRequest {

	/**
	 * All seven columns are optional: with only EVENT_ID and MARKET_ID set, the row's values hold
	 * just EventID and MarketID, each as a string.
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.EVENT_ID, "EventID" },
			{ ParameterKey.EVENT_NAME, "EventName" },
			{ ParameterKey.EVENT_DATE, "EventDate" },
			{ ParameterKey.ARTIST_ID, "ArtistID" },
			{ ParameterKey.ARTIST, "ArtistName" },
			{ ParameterKey.DELIVERY_OPTION, "DeliveryOption" },
			{ ParameterKey.MARKET_ID, "MarketID" }
	};

	public TrackETCartDataRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}
}
