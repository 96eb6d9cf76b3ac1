/*
 * Posts to member/password/email with USERNAME as the only required key and without the service
 * token, and parses the reply with ResetPasswordParser into the same ResetPasswordModel the
 * password reset request returns.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.ResetPasswordModel;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResetPasswordParser;

import java.util.Map;

public class SendEmailRequest extends AbstractTAPRequest<ResetPasswordModel> {
	
	public SendEmailRequest(Map parameters, DataCallback<ResetPasswordModel> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME});
	}
	
	@Override
	protected String getURIPathExtensions(Map parameters) {
		// The path is constant and does not depend on the parameters.
		return new StringBuilder().append("member/password/email").toString();
	}
	
	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
	    // Adds no headers of its own; the base header map is returned unchanged.
	    Map<String, String> headers = super.buildHeaderMap(parameters);
	    
	    return headers;
	}
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}
	
	@Override
	protected Class getParserClass() {
		return ResetPasswordParser.class;
	}
	
	@Override
	protected boolean usesServiceToken() {
		return false;
	}
}
