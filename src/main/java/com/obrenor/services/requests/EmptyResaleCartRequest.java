/*
 * Empties the member's resale cart with a DELETE on member/resale/cart/offers at the V2 endpoint,
 * without the service token, and ResaleCartParser parses the returned cart.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResaleCartParser;

import java.util.Map;

public class EmptyResaleCartRequest extends AbstractTAPRequest<Cart> {


    public EmptyResaleCartRequest(Map<ParameterKey, Object> parameters, DataCallback<Cart> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);
    }


    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }


    @Override
    protected boolean usesServiceToken() {
        return false;
    }


    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // Username and password are required, and no id is needed because the path names the whole
        // offers collection rather than one offer.
        validateParameters(parameters, new ParameterKey[]{ParameterKey.USERNAME, ParameterKey.PASSWORD});
    }


    @Override
    protected Class getParserClass() {
        return ResaleCartParser.class;
    }


    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }


    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The path is fixed and does not read the parameter map.
        return "member/resale/cart/offers";
    }
}
