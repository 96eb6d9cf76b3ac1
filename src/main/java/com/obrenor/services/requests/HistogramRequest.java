/*
 * Fetches the resale offer histogram for one event with a GET to
 * event/{EVENT_ID}/resale/offers/histogram, and HistogramParser turns the reply into a Histogram.
 * EVENT_ID is the only required key, and no service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.Histogram;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.HistogramParser;

import java.util.Map;

public class HistogramRequest extends AbstractTAPRequest<Histogram> {

	public HistogramRequest(Map<ParameterKey, Object> parameters,
			DataCallback<Histogram> callback) throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * @see AbstractHttpRequest#getMethod()
	 */
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * @see AbstractTAPRequest#validateParameters(Map)
	 */
	protected void validateParameters(Map parameters) throws DataOperationException {
		// No credentials are checked here, unlike the member/ requests.
		validateParameters(parameters, new ParameterKey[] {ParameterKey.EVENT_ID});
	}

	/**
	 * @see AbstractTAPRequest#getURIPathExtensions(Map)
	 */
	protected String getURIPathExtensions(Map parameters) {
		// Example: EVENT_ID 42 gives event/42/resale/offers/histogram; the id is inserted without
		// encoding.
		return "event/" + parameters.get(ParameterKey.EVENT_ID) + "/resale/offers/histogram";
	}

	/**
	 * @see AbstractHttpRequest#getParserClass()
	 */
	protected Class getParserClass() {
		return HistogramParser.class;
	}


	/**
	 * @see AbstractTAPRequest#usesServiceToken()
	 */
	protected boolean usesServiceToken() {
		return false;
	}

}
