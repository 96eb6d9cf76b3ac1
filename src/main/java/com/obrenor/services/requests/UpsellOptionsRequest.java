/*
 * Fetches the upsell offers for the cart with a GET to "cart/offer/upsells" and passes the result
 * to the callback as a List of UpsellCartItem built by UpsellParser. No parameters are required,
 * and the service token is sent.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.UpsellParser;

import java.util.List;
import java.util.Map;

/**
 * Gets the upsell options from the Cart service
 */
public class UpsellOptionsRequest extends AbstractTAPRequest<List<UpsellCartItem>> {
    /**
     * Create a new UpsellOptionsRequest instance.
     *
     * @param parameters
     * @param callback
     */
    public UpsellOptionsRequest(Map<ParameterKey, Object> parameters,
                                DataCallback<List<UpsellCartItem>> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    /**
     * With nothing checked, any map passes this step, including an empty one.
     */
    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // no validation needed here.
    }

    @Override
    protected Class getParserClass() {
        return UpsellParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The path is the same for every call; nothing from the parameter map goes into it.
        return "cart/offer/upsells";
    }

    @Override
    protected boolean usesServiceToken() { return true; }
}
