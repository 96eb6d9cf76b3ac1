/*
 * Issues a PUT, with the service token, to a path built from the order id, the posting id and the
 * payout type. The result is typed as a String. validateParameters requires all three keys. This
 * class defines no post data or parser, so whatever the base request provides for those applies.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;

import java.util.Map;

/**
 * Sets the payout method on a posting of a member's order.
 *
 */
public class SetPayoutMethodRequest extends AbstractTAPRequest<String> {

	/**
	 * @param params - must contain ORDER_ID, POSTING_ID and PAYOUT_TYPE 
	 * @param callback 
	 * @throws DataOperationException
	 */
	public SetPayoutMethodRequest(Map<ParameterKey, Object> params, DataCallback<String> callback) throws DataOperationException {
		super(params, callback);	
	}
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.PUT;
	}
	
	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[]{ParameterKey.ORDER_ID, ParameterKey.POSTING_ID, ParameterKey.PAYOUT_TYPE});
	}
	
	@Override
	protected String getURIPathExtensions(Map params) {
		// Values are appended with String.valueOf and are not encoded. For example, ORDER_ID 42,
		// POSTING_ID 7 and PAYOUT_TYPE bank give member/orders/42/postings/7/bank/instrument.
		StringBuffer uri = new StringBuffer();
		uri.append("member/orders/");
		uri.append(params.get(ParameterKey.ORDER_ID));
		uri.append("/postings/");
		uri.append(params.get(ParameterKey.POSTING_ID));
		uri.append("/");
		uri.append(params.get(ParameterKey.PAYOUT_TYPE));
		uri.append("/instrument");
		return uri.toString();
	}

	@Override
	protected boolean usesServiceToken() {
		return true;
	}

}
