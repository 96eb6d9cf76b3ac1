/*
 * Loads the resale listings for an event as a Cart: a GET to event/{EVENT_ID}/listings, parsed by
 * AvailableOffersParser, with EVENT_ID as the only required parameter and no service token. It
 * does not override the TAP endpoint.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.AvailableOffersParser;

import java.util.Map;

public class PersistResaleCartRequest extends AbstractTAPRequest<Cart> {

    public PersistResaleCartRequest(Map<ParameterKey, Object> params, DataCallback<Cart> cb) throws DataOperationException {
        super(params, cb);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void validateParameters(Map params) throws DataOperationException {
        // The trailing comma in the array initializer is legal Java and adds no element, so only
        // EVENT_ID is checked.
        validateParameters(params, new ParameterKey[]{
                ParameterKey.EVENT_ID,
        });
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected String getURIPathExtensions(Map params) {
        // EVENT_ID is joined by string concatenation, so 42 gives event/42/listings.
        return "event/" + params.get(ParameterKey.EVENT_ID) + "/listings";
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected Class getParserClass() {
        return AvailableOffersParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
