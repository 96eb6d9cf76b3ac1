/*
 * Fetches the full category map with GET and no service token. It extends AbstractUwdTapRequest
 * rather than AbstractTAPRequest, and CategoriesParser builds the CategoryMap passed to the
 * callback.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.category.CategoryMap;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CategoriesParser;

import java.util.Map;

/**
 * Runner for fetching the categories map.
 *
 */
public class CategoriesRequest extends AbstractUwdTapRequest<CategoryMap> {

    public CategoriesRequest(Map parameters, DataCallback<CategoryMap> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The query full=true is built into the path extension rather than coming from
        // getQueryString, so it goes out on every call. No parameters are validated.
        return "categories?full=true";
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return CategoriesParser.class;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // no parameters
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

}
