/*
 * Fetches cart insurance details with a GET to cart/insurance and parses them into an Insurance
 * with InsuranceParser. No parameter keys are checked, and the service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Insurance;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.InsuranceParser;

import java.util.Map;

/**
 * Requests the insurance details for the cart.
 */
public class InsuranceRequest extends AbstractTAPRequest<Insurance> {
    /**
     * Constructor.
     *
     * @param parameters
     * @param callback
     */
    public InsuranceRequest(Map parameters, DataCallback<Insurance> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    /**
     * Any parameter map passes, since no keys are required.
     */
    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // nothing
    }

    @Override
    protected Class getParserClass() {
        return InsuranceParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The path is fixed, so the parameters select nothing in it.
        return "cart/insurance";
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }
}
