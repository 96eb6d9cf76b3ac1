/*
 * Fetches one event's details with a GET to event/{EVENT_ID}, and TAPEventDetailParser turns the
 * reply into an Event. When DISCRETE_ID is supplied, it is URL-encoded and placed as discrete_id
 * ahead of the inherited query string. The event id must be present and non-empty, and no service
 * token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.TAPEventDetailParser;
import com.dranotix.common.TmUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request details for a single event, using minor version 1 of the TAP event endpoint.
 */
public class LegacyTAPEventDetailRequest extends AbstractTAPRequest<Event> {

	/**
	 * Used only to log an encoding failure in getQueryString.
	 */
	private static Logger logger = LoggerFactory.getLogger(LegacyTAPEventDetailRequest.class);

	/**
	 * Constructor.
	 * 
	 * @param parameters
	 * @param callback
	 */
	public LegacyTAPEventDetailRequest(Map parameters,
			DataCallback<Event> callback)
			throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * @see AbstractTAPRequest#getURIPathExtensions(Map)
	 */
	protected String getURIPathExtensions(Map parameters) {
		return "event/" + parameters.get(ParameterKey.EVENT_ID);
	}

	/**
	 * @see AbstractHttpRequest#getQueryString(java.util.Map)
	 */
	protected String getQueryString(Map parameters) {
		String redemptionToken = "";
		if(parameters.containsKey(ParameterKey.DISCRETE_ID)) {
			try {
				// URLEncoder encodes a space as +, so a token a b becomes a+b.
				redemptionToken = URLEncoder.encode((String)parameters.get(ParameterKey.DISCRETE_ID), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("could not encode redemption token");
				redemptionToken = "";
			}
			redemptionToken = "discrete_id=" + redemptionToken;
		}
		// With no DISCRETE_ID, the result is just the inherited query string; for token x1 it is
		// discrete_id=x1 followed by & and the inherited part.
		if (TmUtil.isEmpty(redemptionToken)){
			return super.getQueryString(parameters);
		}else {
			return redemptionToken + "&" + super.getQueryString(parameters);
		}

	}

	/**
	 * @see AbstractHttpRequest#getMethod()
	 */
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * @see AbstractHttpRequest#getParserClass()
	 */
	protected Class getParserClass() {
		return TAPEventDetailParser.class;
	}

	/**
	 * @see AbstractTAPRequest#validateParameters(Map)
	 */
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.EVENT_ID});
		// The cast assumes EVENT_ID holds a String; an empty id is rejected with
		// IllegalArgumentException rather than DataOperationException, even though the key has
		// already passed the presence check.
		String eventId = (String)parameters.get(ParameterKey.EVENT_ID);
		if (eventId.length() == 0)
			throw new java.lang.IllegalArgumentException(getClass().getSimpleName() + " .validateParameters(): no event id exists in the parameter map.");
	}
	
	/**
	 * @see AbstractTAPRequest#getMinorVersion()
	 */
	protected String getMinorVersion() {
		return "1";
	}
	
	/**
	 * @see AbstractTAPRequest#usesServiceToken()
	 */
	protected boolean usesServiceToken() {
		return false;
	}
}
