/*
 * Sends a PUT that sets the clawback instrument for one posting of an order, with the order and
 * posting ids required and embedded in the path; it uses the service token and yields a String
 * result.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;

import java.util.Map;

public class SetClawbackMethodRequest extends AbstractTAPRequest<String> {

	public SetClawbackMethodRequest(Map<ParameterKey, Object> parameters, DataCallback<String> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.PUT;
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.ORDER_ID, ParameterKey.POSTING_ID});
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		// Ids are inserted through string conversion without encoding, so ORDER_ID O1 and
		// POSTING_ID P2 give member/orders/O1/postings/P2/clawback/instrument.
		return "member/orders/"+parameters.get(ParameterKey.ORDER_ID)+"/postings/"+parameters.get(ParameterKey.POSTING_ID)+"/clawback/instrument";
	}

	@Override
	protected boolean usesServiceToken() {
		return true;
	}
}
