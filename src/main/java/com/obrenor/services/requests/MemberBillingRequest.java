/*
 * Fetches the member's billing payment methods from member/billing as a list, using the service
 * token and requiring no parameters.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MemberBillingParser;

import java.util.List;
import java.util.Map;

public class MemberBillingRequest extends AbstractTAPRequest<List<PaymentMethod>> {

	public MemberBillingRequest(Map<ParameterKey, Object> parameters, DataCallback<List<PaymentMethod>> callback) throws DataOperationException {
		super(parameters, callback);
	}

    @Override
    protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
    	// An empty key array means that no parameter is mandatory.
    	validateParameters(parameters, new ParameterKey[0]);
    }

	@Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }
	
	
	@Override
    protected String getQueryString(Map<ParameterKey, Object> parameters) {
		// COUNTRY_ID is sent as the "standard" query value and must be a String. When it is
		// absent, null is returned instead of a query.
		String standard = (String) parameters.get(ParameterKey.COUNTRY_ID);
		if (standard != null) {
			return "standard="+standard;
		}
		return null;
	}
	
	@Override
	protected Class getParserClass() {
		return MemberBillingParser.class;
	}
	
	@Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
    	return "member/billing";
    }
	
	@Override
	protected boolean usesServiceToken() {
		return true;
	}
	
}
