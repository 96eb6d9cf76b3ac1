/*
 * Fetches one event's details with a GET to event/{id}, using minor version 1 and no service
 * token, and parses the reply with TAPEventDetailParser. It adds an optional discrete_id query
 * parameter in front of the query string built by LegacyTAPEventDetailRequest. validateParameters
 * requires EVENT_ID to be a non-empty String.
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

public class TAPEventDetailRequest extends LegacyTAPEventDetailRequest {
	
	private static Logger logger = LoggerFactory.getLogger(TAPEventDetailRequest.class);

	
	/**
	 * @param params - must include an event id
	 * @param callback 
	 * @throws DataOperationException
	 */
	public TAPEventDetailRequest(Map params, DataCallback<Event> callback) throws DataOperationException {
		super(params, callback);	
	}
	
	@Override
	protected String getURIPathExtensions(Map params) {
		StringBuilder sb = new StringBuilder();
		sb.append("event/");
		// EVENT_ID is appended with String.valueOf and not encoded, so event 123 gives event/123.
		sb.append(params.get(ParameterKey.EVENT_ID));
		return sb.toString();
	}
	
	@Override
	protected String getQueryString(Map params) {
		
		// Starts empty so that TmUtil.isEmpty below can tell whether discrete_id was added.
		String queryString = "";
		
		// If has discrete_id add it
		if (params.containsKey(ParameterKey.DISCRETE_ID)){
			String redemptionToken = "";
			try {
				// The id is URL-encoded as UTF-8, and the map value must be a String. If encoding
				// throws, the error is logged and discrete_id is sent with an empty value.
				redemptionToken = URLEncoder.encode((String)params.get(ParameterKey.DISCRETE_ID), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("could not encode redemption token");
			}
			queryString = "discrete_id="+redemptionToken;
		}
		
    	// Without discrete_id the parent's string is used as is. With it, the parent's string
    	// follows an ampersand: a discrete id of "a b" gives discrete_id=a+b& then the parent's
    	// part.
    	if (TmUtil.isEmpty(queryString)){
    		queryString = super.getQueryString(params);
    	}else{
    		queryString += "&"+super.getQueryString(params);
    	}
		return queryString;
	}
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected Class getParserClass() {
		return TAPEventDetailParser.class;
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[]{ParameterKey.EVENT_ID});	
		// After the key check, an empty id is rejected with IllegalArgumentException rather than
		// DataOperationException. The value must be a String for the cast.
		String eventId = (String)params.get(ParameterKey.EVENT_ID);
		if (eventId.length() == 0){
			throw new IllegalArgumentException(getClass().getSimpleName()+" .validateParameters(): no event id exists in the parameter map.");
		}
	}

	@Override
	protected String getMinorVersion() {
		return "1";
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}
}
