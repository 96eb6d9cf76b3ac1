/*
 * Fetches the list of countries with GET and no service token, extending AbstractUwdTapRequest.
 * CountryListParser turns the response into a List of Country for the callback.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Country;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CountryListParser;

import java.util.List;
import java.util.Map;

public class CountryListRequest extends AbstractUwdTapRequest<List<Country>> {

    public CountryListRequest(Map parameters, DataCallback<List<Country>> callback) throws DataOperationException {
        super(parameters, callback);
    }

    // Use default query string in super

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "countries";
    }

    /**
     * Validation does nothing, so any map, even an empty one, is accepted. The path extension does
     * not read the map at all.
     */
    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // No parameters
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return CountryListParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

}
