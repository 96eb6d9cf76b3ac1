/*
 * Fetches the payment options for the member's resale cart with a GET to
 * member/resale/cart/availablePaymentOptions on the V2 TAP endpoint. ResalePaymentOptionsParser
 * turns the reply into CartPaymentOptions. USERNAME and PASSWORD must be present, no service token
 * is used, and the path is fixed.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.CartPaymentOptions;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResalePaymentOptionsParser;

import java.util.Map;

public class GetResalePaymentOptionsRequest extends AbstractTAPRequest<CartPaymentOptions> {

	public GetResalePaymentOptionsRequest(Map<ParameterKey, Object> parameters, DataCallback<CartPaymentOptions> callback) throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * @see AbstractHttpRequest#getMethod()
	 */
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD});
	}

	/**
	 * @see AbstractTAPRequest#getURIPathExtensions(Map)
	 */
	protected String getURIPathExtensions(Map parameters) {
		return "member/resale/cart/availablePaymentOptions";
	}

	@Override
	protected AbstractTAPRequest.TAPEndpoint getTAPEndpoint() {
		// V2 is chosen here as for the resale cart and delivery option requests, so all three
		// resale cart paths resolve against the same endpoint.
		return TAPEndpoint.V2;
	}

	/**
	 * @see AbstractTAPRequest#usesServiceToken()
	 */
	protected boolean usesServiceToken() {
		return false;
	}

	@Override
	protected Class getParserClass() {
		return ResalePaymentOptionsParser.class;
	}
}
