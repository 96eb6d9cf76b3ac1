/*
 * Reads the member's resale cart with a GET to member/resale/cart on the V2 TAP endpoint and turns
 * the reply into a Cart through ResaleCartParser. USERNAME and PASSWORD must be present, and no
 * service token is used. The path takes nothing from the parameters, so every member's request has
 * the same path.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResaleCartParser;

import java.util.Map;

public class GetResaleCartRequest extends AbstractTAPRequest<Cart> {

	public GetResaleCartRequest(Map<ParameterKey, Object> parameters,
			DataCallback<Cart> callback) throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * @see AbstractHttpRequest#getMethod()
	 */
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * @see AbstractHttpRequest#validateParameters(Map)
	 */
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD});
	}

	/**
	 * @see AbstractTAPRequest#getTAPEndpoint()
	 */
	protected AbstractTAPRequest.TAPEndpoint getTAPEndpoint() {
		// Overrides the endpoint so this path is resolved against V2.
		return TAPEndpoint.V2;
	}

	/**
	 * @see AbstractHttpRequest#getParserClass()
	 */
	protected Class getParserClass() {
		return ResaleCartParser.class;
	}

	/**
	 * @see AbstractTAPRequest#getURIPathExtensions(Map)
	 */
	protected String getURIPathExtensions(Map parameters) {
		return "member/resale/cart";
	}

	/**
	 * @see AbstractTAPRequest#usesServiceToken()
	 */
	protected boolean usesServiceToken() {
		return false;
	}

}
