package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the marketing-cloud requests: JSON POSTs over https. The token request goes to the auth
 * host; the tracking requests go to the REST host with the access token as a Bearer token.
 */
public abstract class AbstractETRequest<T> extends AbstractHttpRequest<T> {

	/** Host of the token service. */
	public static final String ET_AUTH_HOST = "auth.marketing-cloud.example";
	/** Host of the data-event (tracking) API. */
	public static final String ET_REST_HOST = "rest.marketing-cloud.example";

	protected AbstractETRequest(Map<ParameterKey, Object> parameters, DataCallback<T> callback) throws DataOperationException {
		super(callback);
		init(parameters);
	}

	@Override
	protected String getURIScheme() {
		return "https";
	}

	@Override
	protected String getURIHost() {
		return ET_REST_HOST;
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json");
		Object accessToken = parameters.get(ParameterKey.ET_ACCESS_TOKEN);
		if (accessToken != null) {
			headers.put("Authorization", "Bearer " + accessToken);
		}
		return headers;
	}

	@Override
	protected void handleError(String contentType, byte[] data, int statusCode, String responseHeaderText, String version)
			throws ParseException, DataOperationException {
		logResponse(data, statusCode, responseHeaderText, version);
		throw new DataOperationException(statusCode, "status code:" + statusCode + ", body:" + getResponseBody(data), false);
	}
}
