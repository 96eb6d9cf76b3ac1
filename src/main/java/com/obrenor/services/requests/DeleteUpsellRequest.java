/*
 * Removes an upsell from the cart with a DELETE on cart/upsell/{UPSELL_ID}, sending the service
 * token, and CartParser parses the response into a Cart for the caller.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;

import java.util.Map;

public class DeleteUpsellRequest extends AbstractTAPRequest<Cart> {

	
	public DeleteUpsellRequest(Map<ParameterKey, Object> parameters,DataCallback<Cart> parametersCallback) 
		throws DataOperationException {
		
		super(parameters, parametersCallback);
	}
	
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.DELETE;
	}
	
		
	@Override
	protected boolean usesServiceToken() {
		return true;
	}
	
	
	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
	
		validateParameters(parameters, new ParameterKey[]{ParameterKey.UPSELL_ID});
		
	}
	
	
	@Override
	protected String getURIPathExtensions(Map parameters) {
		String path;
		Object upsellId = parameters.get(ParameterKey.UPSELL_ID);
		// Validation requires UPSELL_ID, but the path still falls back to a bare cart/upsell/ when
		// it is null. Id u3 gives cart/upsell/u3, using the id's string form with no cast.
		if (null != upsellId) {
			path = "cart/upsell/" + upsellId;
		} else {
			path = "cart/upsell/";
		}
		return path;
	}

	
	@Override
	protected Class getParserClass() {
		return CartParser.class;
	}
}
