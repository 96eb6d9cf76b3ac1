package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETAuthTokenResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation 154: asks the token service for an access token with the app's client id and secret,
 * POST https://{auth host}/v1/requestToken {"clientId":..,"clientSecret":..}.
 */
public class ETAuthTokenRequest extends AbstractETRequest<ETAuthTokenResponse> {

	public ETAuthTokenRequest(Map<ParameterKey, Object> parameters, DataCallback<ETAuthTokenResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * Replaces the REST host the base class returns; without this override the token call would go
	 * to the tracking host.
	 */
	@Override
	protected String getURIHost() {
		return ET_AUTH_HOST;
	}

	@Override
	protected String getURIPath() {
		return "v1";
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		return "requestToken";
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] { ParameterKey.ET_CLIENT_ID, ParameterKey.ET_CLIENT_SECRET_KEY });
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
		try {
			JSONObject body = new JSONObject();
			// The map values are put as they are, not passed through String.valueOf as the
			// tracking rows do; org.json drops a key whose value is null.
			body.put("clientId", parameters.get(ParameterKey.ET_CLIENT_ID));
			body.put("clientSecret", parameters.get(ParameterKey.ET_CLIENT_SECRET_KEY));
			return body.toString();
		} catch (JSONException e) {
			throw new DataOperationException("ETAuthTokenRequest: unable to build the body", e);
		}
	}

	@Override
	protected Class getParserClass() {
		return ETAuthTokenParser.class;
	}
}
