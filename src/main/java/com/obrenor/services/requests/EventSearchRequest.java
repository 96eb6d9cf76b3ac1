/*
 * Builds a GET search for events with path extension events, parsing replies into a list of Event
 * through EventListParser. The required search filter becomes a percent-encoded q parameter placed
 * before the inherited query string. URL assembly is handed to buildURLWithEncodedQuery because
 * the query string arrives already encoded.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.EventListParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class EventSearchRequest extends AbstractUwdTapRequest<List<Event>> {

	/**
	 * Constructor.
	*/
	public EventSearchRequest(Map parameters, DataCallback<List<Event>> callback)
			throws DataOperationException
	{
		super(parameters, callback);
	}
	
	/**
	 * @see AbstractHttpRequest#getQueryString(Map)
	 */
	protected String getQueryString(Map parameters) {
		// Any + left in the encoded filter becomes %20, so if encoding yields rock+band the result
		// starts q=rock%20band, followed by & and the inherited query string.
		return "q=" + encodeQueryValue((String) parameters.get(ParameterKey.SEARCH_FILTER)).replace("+", "%20") + "&" + super.getQueryString(parameters);
	}

	@Override
	protected URI buildURL(Map parameters) throws URISyntaxException {
		return buildURLWithEncodedQuery(parameters);
	}

	/**
	 * @see AbstractHttpRequest#getMethod()
	 */
	public RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * @see AbstractHttpRequest#getParserClass()
	 */
	protected Class getParserClass() {
		return EventListParser.class;
	}

	/**
	 * @see AbstractHttpRequest#validateParameters(Map)
	 */
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.SEARCH_FILTER});
	}

	/**
	 * @see AbstractHttpRequest#getURIPathExtensions(Map)
	 */
	protected String getURIPathExtensions(Map parameters) {
		return "events";
	}
	
	/**
	 * @see AbstractTAPRequest#usesServiceToken()
	 */
	protected boolean usesServiceToken() {
		return false;
	}

}
