/*
 * Sends one artist-view row; all request building is inherited from AbstractETTrackRequest, and
 * only the column list differs.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

/**
 * Operation 155: tracks an artist page view.
 */
public class TrackETArtistRequest extends AbstractETTrackRequest {

	/**
	 * Values are copied with String.valueOf, so a numeric ARTIST_ID of 42 is sent as "42"; absent
	 * keys produce no column.
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.ARTIST_ID, "ArtistID" },
			{ ParameterKey.ARTIST, "ArtistName" },
			{ ParameterKey.MARKET_ID, "MarketID" }
	};

	public TrackETArtistRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}
}
