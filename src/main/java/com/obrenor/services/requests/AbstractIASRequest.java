/*
 * Base class for requests to an application server whose scheme, host and port come from the
 * AppServerConfigParams passed to the constructor. The constructor stores that config before it
 * calls init(parameters), so any overridden method that init reaches can read it. Every request
 * needs the VERSION and REGION parameters. buildHeaderMap sends them as x-version and x-region,
 * together with Basic credentials and JSON Accept and Content-Type headers. Any error response
 * becomes a DataOperationException that carries the status and the body.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractIASRequest<T> extends AbstractHttpRequest<T> {

	private static Logger logger = LoggerFactory.getLogger(AbstractIASRequest.class);

	
	private AppServerConfigParams appServerConfigParams;

	protected AbstractIASRequest(AppServerConfigParams theAppServerConfigParams, Map<ParameterKey, Object> parameters, DataCallback<T> callback)
	throws DataOperationException {
		super(callback);
		appServerConfigParams = theAppServerConfigParams;
		init(parameters);
	}

	
	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters)
			throws DataOperationException {

		Map<String, String> headerMap = new HashMap<String, String>();

		logger.debug("appServer buildHeaderMap appServerConfigParams=" + appServerConfigParams);
	 	// Every request uses the same fixed user and password pair for its credentials. The config
	 	// object only supplies the URI parts.
	 	String appServerCredentials = Utils.createBASICAuthCredentials("iapp_user", "IAS_PASSWORD_PLACEHOLDER");		
		headerMap.put("Authorization", appServerCredentials);
		headerMap.put("Accept", "application/json");

		// Content-Type is declared only for POST and PUT, the two methods checked here.
		if (RequestMethod.POST.equals(getMethod()) || RequestMethod.PUT.equals(getMethod())) {
			headerMap.put("Content-Type", "application/json");
		}

		// These values are cast to String. validateParameters requires both keys to be present.
		headerMap.put("x-region", (String) parameters.get(ParameterKey.REGION));
		headerMap.put("x-version", (String) parameters.get(ParameterKey.VERSION));
	
		return headerMap;
	}


	@Override
	protected String getURIScheme() {
		logger.debug("appServer getURIScheme appServerConfigParams=" + appServerConfigParams);
		return appServerConfigParams.getUriScheme();
	}

	
	@Override
	protected String getURIHost() {
		logger.debug("appServer getURIHost appServerConfigParams=" + appServerConfigParams);
		return appServerConfigParams.getUriHost(); 
	}

	@Override
	protected int getURIPort() {
		return appServerConfigParams.getUriPort();
	}
	
	
	@Override
	protected void validateParameters(Map<ParameterKey, Object> parameters)
	throws DataOperationException {
		ParameterKey[] keys = {ParameterKey.VERSION, ParameterKey.REGION};
		validateParameters(parameters, keys);
	}

	@Override
	protected void handleError(String contentType, byte[] data, int statusCode, String formattedUrl, String samlCookiesString)
	throws ParseException, DataOperationException {
		logger.debug("status code:" + Integer.toString(statusCode) + ", body:" + new String(data));
		// Every response routed to handleError becomes this exception. The body is decoded with
		// the platform default charset.
		throw new DataOperationException("status code:" + Integer.toString(statusCode) + ", body:" + new String(data), false);
	}
	

}
