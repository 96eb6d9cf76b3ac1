/*
 * Sends one row recording an on-sale notification choice for an event, through
 * AbstractETTrackRequest; only the column list below is its own.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

/**
 * Operation 169: records an opt-in (or out) to the on-sale notification of an event.
 */
public class TrackETOnsaleNotifyRequest extends AbstractETTrackRequest {

	/**
	 * OPTIN_STATUS is sent as its String.valueOf text, so a Boolean true arrives as "true"; the
	 * dates go out in whatever form the caller put in the map, since nothing here formats them.
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.EVENT_ID, "EventID" },
			{ ParameterKey.EVENT_NAME, "EventName" },
			{ ParameterKey.EVENT_DATE, "EventDate" },
			{ ParameterKey.ARTIST_ID, "ArtistID" },
			{ ParameterKey.ARTIST, "ArtistName" },
			{ ParameterKey.ONSALE_DATE, "OnsaleDate" },
			{ ParameterKey.PRESALE_DATE, "PresaleDate" },
			{ ParameterKey.MARKET_ID, "MarketID" },
			{ ParameterKey.OPTIN_STATUS, "OptinStatus" }
	};

	public TrackETOnsaleNotifyRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}
}
