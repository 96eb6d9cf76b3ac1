/*
 * Reads the current cart with GET on the cart path using the service token. CartParser turns the
 * response into a Cart for the callback.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;

import java.util.Map;

public class CartDetailsRequest extends AbstractTAPRequest<Cart> {

    public CartDetailsRequest(Map parameters, DataCallback<Cart> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "cart";
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }

    @Override
    protected Class getParserClass() {
        return CartParser.class;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // Credentials and language are required even though the path is fixed. None of the three
        // is read by the methods in this class.
        validateParameters(parameters, new ParameterKey[]{ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.LANGUAGE});
    }

}
