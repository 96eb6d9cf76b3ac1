/*
 * Fetches the member with a GET to member, without the service token, and MemberParser turns the
 * reply into a Member. Any parameter map is accepted. The only input read is an optional
 * COUNTRY_ID, which becomes the standard query parameter.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MemberParser;

import java.util.Map;

public class SignInRequest extends AbstractMemberChangerRequest {

	/**
	 * @param params - may contain <code>ParameterKey.COUNTRY_ID</code>.
	 *
	 * @param callback 
	 *
	 * @throws DataOperationException
	 */
	public SignInRequest(Map params, DataCallback<Member> callback) throws DataOperationException {
		super(params, callback);		
	}
	
	/**
	 * No keys are required, so any map passes, including an empty one.
	 */
	@Override
	protected void validateParameters(Map params) throws DataOperationException {
	}
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected String getQueryString(Map params) {
		// Returns null rather than an empty string when COUNTRY_ID is absent. COUNTRY_ID 2 gives
		// standard=2. The value must be a String, or the cast fails.
		String queryString = null;
		String preferredContent = (String)params.get(ParameterKey.COUNTRY_ID);
		if (preferredContent != null){
			queryString = "standard="+preferredContent;
		}
		return queryString;
	}
	
	@Override
	protected Class getParserClass() {
		return MemberParser.class;
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		return "member";
	}

	@Override
	protected boolean usesServiceToken() {	
		return false;
	}
	
}
