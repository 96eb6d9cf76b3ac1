/*
 * Adds one row per search to the data extension; the inherited buildPostData copies the market id
 * and search term into the row's values and leaves out whichever is absent.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

/**
 * Operation 158: tracks a search.
 */
public class TrackETSearchRequest extends AbstractETTrackRequest {

	/**
	 * Each pair maps a parameter to a column; a SEARCH_TERM of "rock" becomes "SearchTerm":"rock".
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.MARKET_ID, "MarketID" },
			{ ParameterKey.SEARCH_TERM, "SearchTerm" }
	};

	public TrackETSearchRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}
}
