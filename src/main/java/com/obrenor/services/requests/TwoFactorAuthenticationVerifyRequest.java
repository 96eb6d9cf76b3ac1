/*
 * Verifies a two-factor code with a GET to "<AUTH_REQUEST_TOKEN>/verification", sending the code,
 * source id and user id as query parameters. getQueryString extends whatever query the base class
 * produces, URL-encodes the user id and stores the encoded form in the inherited userId field.
 * buildURL goes through buildURLWithEncodedQuery, so the finished query is used as is rather than
 * being encoded again.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.dranotix.common.TmUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request to verify a two factor authentication code
 *
 */
public class TwoFactorAuthenticationVerifyRequest extends AbstractTwoFactorAuthenticationRequest<AuthRequestResponse>{

	public TwoFactorAuthenticationVerifyRequest(Map<ParameterKey, Object> parameters, DataCallback<AuthRequestResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {
				ParameterKey.AUTH_REQUEST_TOKEN,
				ParameterKey.AUTH_REQUEST_CODE,
				ParameterKey.SOURCE_ID,
				ParameterKey.USER_ID});
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}


	@Override
	protected String getURIPathExtensions(Map parameters) {
		// E.g. token "abc" gives the extension "abc/verification".
		return parameters.get(ParameterKey.AUTH_REQUEST_TOKEN) + "/verification";

	}

	@Override
	protected URI buildURL(Map parameters) throws URISyntaxException {
		// URLEncoder has already put its escapes in userId.
		return buildURLWithEncodedQuery(parameters);
	}

	@Override
	protected String getQueryString(Map parameters) {
		StringBuilder queryBuilder = new StringBuilder(super.getQueryString(parameters));

		// The ampersand goes in only when the base query is non-empty, so the result never starts
		// with "&".
		if (!TmUtil.isEmpty(queryBuilder.toString())){
			queryBuilder.append("&");
		}

		// code and sourceId are appended without encoding; userId comes last with no trailing "&".
		// E.g. an empty base query, code 123456, sourceId 7 and userId "a b" give
		// "code=123456&sourceId=7&userId=a+b".
		queryBuilder.append("code=" + parameters.get(ParameterKey.AUTH_REQUEST_CODE) + "&")
					.append("sourceId=" + parameters.get(ParameterKey.SOURCE_ID) + "&");

		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into "+"; the inherited field keeps this encoded form, not the raw id.
		super.userId = URLEncoder.encode((String) parameters.get(ParameterKey.USER_ID));

		queryBuilder.append("userId=" + super.userId);

		return queryBuilder.toString();
	}


}
