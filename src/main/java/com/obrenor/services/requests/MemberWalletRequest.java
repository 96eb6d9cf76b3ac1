/*
 * Fetches the payment options stored in a member's wallet from member/wallet on the V2 endpoint
 * and parses them into a list of payment methods. Member credentials are required, and the service
 * token is not used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletPaymentOptionsParser;

import java.util.List;
import java.util.Map;

public class MemberWalletRequest extends AbstractTAPRequest<List<PaymentMethod>> {

	public MemberWalletRequest(Map<ParameterKey, Object> parameters, DataCallback<List<PaymentMethod>> callback) throws DataOperationException {
		super(parameters, callback);
	}
	
	@Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }
	
    @Override
    protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
    	// Username and password are the only required keys, since the path takes no ids.
    	validateParameters(parameters, ParameterKey.USERNAME, ParameterKey.PASSWORD);
    }
    
    @Override
    protected TAPEndpoint getTAPEndpoint() {
    	return TAPEndpoint.V2;
    }
    
    @Override
    protected Class getParserClass() {
    	return WalletPaymentOptionsParser.class;
    }
    
    @Override
    protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
    	return "member/wallet";
    }
    
    @Override
    protected boolean usesServiceToken() {
    	return false;
    }
    

}
