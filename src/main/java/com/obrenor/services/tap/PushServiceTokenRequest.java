/*
 * Asks the server to deliver a service token by push to this device's registration and reports the
 * outcome to the DataCallback given at construction. The overridden hooks supply the POST method,
 * the required keys, a JSON body, the security/push path and the parser class. call() wraps the
 * inherited call(): a non-null result goes to onSuccess, and a null result or any exception goes
 * to onFailure, each followed by onFinish. No service token is attached to this request.
 */
package com.obrenor.services.tap;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.requests.AbstractTAPRequest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushServiceTokenRequest extends AbstractTAPRequest<ServiceToken> {
	private static Logger logger = LoggerFactory.getLogger(PushServiceTokenRequest.class);

	public PushServiceTokenRequest(Map<ParameterKey, Object> parameters, DataCallback<ServiceToken> callback)
			throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		logger.debug("servicetoken PushServiceTokenRequest.validateParameters() parameters={}", parameters);

		// Requires the same three keys that buildPostData reads, and PLATFORM above all, because
		// buildPostData calls toString on it.
		this.validateParameters(parameters,
				new ParameterKey[] { ParameterKey.GCM_APPLICATION_KEY, ParameterKey.PLATFORM, ParameterKey.GCM_ID });

		logger.debug("servicetoken PushServiceTokenRequest.validateParameters() validated");
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
		logger.debug("servicetoken PushServiceTokenRequest.buildPostData() parameters={}", parameters);

		// Values go in verbatim between quotes; for example GCM_ID "abc", key "k1" and platform
		// "gcm" give {"push_address": "abc","application_key": "k1","platform": "GCM"}.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"push_address\": \"");
		sb.append(parameters.get(ParameterKey.GCM_ID));
		sb.append("\",");
		sb.append("\"application_key\": \"");
		sb.append(parameters.get(ParameterKey.GCM_APPLICATION_KEY));
		sb.append("\",");
		sb.append("\"platform\": \"");
		// The platform is upper-cased before sending, so a lower-case value such as "gcm" is sent
		// as "GCM".
		sb.append(parameters.get(ParameterKey.PLATFORM).toString().toUpperCase());
		sb.append("\"");
		sb.append("}");

		logger.debug("servicetoken PushServiceTokenRequest.buildPostData() sb={}", sb);
		return sb.toString();
	}

	@Override
	protected Class getParserClass() {
		logger.debug("servicetoken PushServiceTokenRequest.getParserClass()");
		// The parser builds a placeholder ServiceToken holding the request id and encryption key
		// but no token text yet.
		return TAPServiceTokenParser.class;
	}

	@Override
	public ServiceToken call() throws DataOperationException, ParseException {
		logger.debug("servicetoken PushServiceTokenRequest.call()");
		// Stays null when the inherited call throws, so callers get null both on failure and on an
		// empty result.
		ServiceToken result = null;

		try {
			result = super.call();
			logger.debug("servicetoken PushServiceTokenRequest.call() result={}", result);

			if (result != null) {
				if (this.callback != null) {
					this.callback.onSuccess(result);
				}
			} else {
				if (this.callback != null) {
					// A null result is turned into a failure with an empty message, so the
					// callback sees a failure rather than only onFinish.
					DataOperationException exc = new DataOperationException("");
					this.callback.onFailure(exc);
				}
			}

			if (this.callback != null) {
				this.callback.onFinish();
			}
		} catch (Exception e) {
			// The exception is passed to the callback and not rethrown; this method then returns
			// null.
			logger.debug("servicetoken PushServiceTokenRequest.call() callback={} Exception:", this.callback, e);
			if (this.callback != null) {
				this.callback.onFailure(e);
				this.callback.onFinish();
			}
		}

		return result;
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		return "security/push";
	}

	@Override
	protected boolean usesServiceToken() {
		// Sent without a service token, since this request is the one used to obtain one.
		return false;
	}
}
