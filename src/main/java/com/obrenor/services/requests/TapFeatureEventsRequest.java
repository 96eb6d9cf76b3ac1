/*
 * Fetches popular events for one market with a GET, without the service token, and EventListParser
 * turns the reply into a list of events. Only MARKET_ID is required.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.EventListParser;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets the popular events based on market_id
 */
public class TapFeatureEventsRequest extends AbstractUwdTapRequest<List<Event>> {

	private static Logger logger = LoggerFactory.getLogger(TapFeatureEventsRequest.class);

	public TapFeatureEventsRequest(Map<ParameterKey, Object> params,
			DataCallback<List<Event>> callback) throws DataOperationException {
		super(params, callback);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[]{ParameterKey.MARKET_ID});
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		// The query is built into the path extension with a fixed window of 15 rows from offset 0.
		// MARKET_ID is appended via toString without encoding, so market 7 gives
		// events/popular?market_id=7&start=0&rows=15.
		return "events/popular?market_id=" + params.get(ParameterKey.MARKET_ID).toString() + "&start=0&rows=15";
	}

	@Override
	protected Class getParserClass() {
		return EventListParser.class;
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}
}
