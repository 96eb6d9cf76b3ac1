/*
 * Fetches the purchased tickets of one order from member/order/{ORDER_ID} on the V1 endpoint and
 * parses them into a list. It requires the member's username and password and the order id, and it
 * does not use the service token.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.OrderDetailParser;

import java.util.List;
import java.util.Map;

public class OrderDetailRequest extends AbstractTAPRequest<List<PurchasedTicket>> {

	public OrderDetailRequest(Map<ParameterKey, Object> parameters, DataCallback<List<PurchasedTicket>> callback) throws DataOperationException {
		super(parameters, callback);
	}


	@Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
	protected TAPEndpoint getTAPEndpoint() {
		return TAPEndpoint.V1;
	}

	@Override
    protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
    	validateParameters(parameters, ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.ORDER_ID);
    }

    @Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
		// ORDER_ID is appended through string conversion, so an id of 5001 gives
		// "member/order/5001".
		StringBuilder builder = new StringBuilder();
        builder.append("member/order/");
        builder.append(parameters.get(ParameterKey.ORDER_ID));

		return builder.toString();
	}

	@Override
	protected Class getParserClass() {
		return OrderDetailParser.class;
	}
	
	@Override
	protected boolean usesServiceToken() {
		return false;
	}

}
