/*
 * Starts a two-factor authentication by POSTing a JSON body built from the AuthRequest object
 * stored under AUTH_REQUEST. While building that body it also copies the user id and source id
 * into the userId and sourceId fields inherited from AbstractTwoFactorAuthenticationRequest. Those
 * fields are therefore filled only once buildPostData has run. The response is typed as
 * AuthRequestResponse.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.helios.AuthRequest;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoFactorAuthenticationRequest extends AbstractTwoFactorAuthenticationRequest<AuthRequestResponse>{
	
	private static Logger logger = LoggerFactory.getLogger(TwoFactorAuthenticationRequest.class.getSimpleName());

	public TwoFactorAuthenticationRequest(Map<ParameterKey, Object> parameters, DataCallback<AuthRequestResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}


	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		// Only the presence of AUTH_REQUEST is checked; none of the getters on the AuthRequest are
		// validated.
		validateParameters(parameters, new ParameterKey[] {ParameterKey.AUTH_REQUEST});
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}
	
	@Override
	protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException{
		final AuthRequest request = (AuthRequest)parameters.get(ParameterKey.AUTH_REQUEST);
		// Side effect: writes the inherited fields so the base class holds the same ids that go
		// into the body.
		super.userId = request.getUserId();
		super.sourceId = request.getSourceId();
		
		// Each value is written between quotes exactly as its getter returns it, with no escaping,
		// so a null deep link becomes "deepLink":"null"; e.g. the body starts
		// {"userId":"u1","sourceId":"s1",... and ends with the deepLink entry and a closing brace.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"userId\":");
		builder.append("\"");
		builder.append(request.getUserId());
		builder.append("\",");
		builder.append("\"sourceId\":");
		builder.append("\"");
		builder.append(request.getSourceId());
		builder.append("\",");
		builder.append("\"type\":");
		builder.append("\"");
		builder.append(request.getType());
		builder.append("\",");
		builder.append("\"locale\":");
		builder.append("\"");
		builder.append(request.getLocale());
		builder.append("\",");
		builder.append("\"domain\":");
		builder.append("\"");
		builder.append(request.getDomain());
		builder.append("\",");
		builder.append("\"deepLink\":");
		builder.append("\"");
		builder.append(request.getDeepLink());
		builder.append("\"");
		builder.append("}");
		
		return builder.toString();
		
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		return null;
	}

}
