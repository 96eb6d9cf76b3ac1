/*
 * Selects a delivery option for the cart by POSTing to cart/delivery/{DELIVERY_ID} at minor
 * version 1 with the service token, and parses the updated Cart with CartParser.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;

import java.util.Map;

public class SetDeliveryRequest extends AbstractTAPRequest<Cart> {

	public SetDeliveryRequest(Map parameters, DataCallback<Cart> callback) throws DataOperationException {
		super(parameters, callback);
	}
	
	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.DELIVERY_ID, ParameterKey.LANGUAGE});
	}
	
	@Override
	protected String getQueryString(Map parameters) {
		// IS_TRANSFER is not among the validated keys; if it is absent, string concatenation
		// writes is_transfer=null.
		return "is_transfer="+parameters.get(ParameterKey.IS_TRANSFER);
	}
	
	@Override
	protected String getURIPathExtensions(Map parameters) {
		// DELIVERY_ID must be a String here, or the cast throws ClassCastException.
		return new StringBuilder().append("cart/delivery/")
				.append((String)parameters.get(ParameterKey.DELIVERY_ID)).toString();
	}
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}
	
	@Override
	protected Class getParserClass() {
		return CartParser.class;
	}

	@Override
	protected String getMinorVersion() {
		return "1";
	}
	
	@Override
	protected boolean usesServiceToken() {
		return true;
	}
}
