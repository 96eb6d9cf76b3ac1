/*
 * Fetches one resale posting from member/postings/{POSTING_ID} on the V2 endpoint and parses it
 * into a Posting. It requires the member's username and password together with the posting and
 * source ids, and it does not use the service token.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.Posting;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MemberPostingParser;

import java.util.Map;

public class MemberPostingRequest extends AbstractTAPRequest<Posting> {

	public MemberPostingRequest(Map<ParameterKey, Object> parameters, DataCallback<Posting> callback) throws DataOperationException {
		super(parameters, callback);
	}

    @Override
    protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
    	validateParameters(parameters, ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.POSTING_ID, ParameterKey.SOURCE_ID);
    }

	@Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }
    
	@Override
	protected Class getParserClass() {
		return MemberPostingParser.class;
	}
	
	@Override
	protected boolean usesServiceToken() {
		return false;
	}
	
	@Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
		// POSTING_ID is appended through string conversion, so an id of 123 gives
		// "member/postings/123".
		StringBuilder builder = new StringBuilder();
		builder.append("member/postings/");
		builder.append(parameters.get(ParameterKey.POSTING_ID));
		return builder.toString();
	}
	
	@Override
	protected TAPEndpoint getTAPEndpoint() {
		return TAPEndpoint.V2;
	}

}
