/*
 * Request base for a fixed external HTTP host with an empty path, accepting any parameters.
 * Method, path extensions and header map are all null here. Errors become a DataOperationException
 * that carries the status code and body.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

public class AbstractSetListFMRequest<T> extends AbstractHttpRequest<T>{


    /**
     * The host value also holds the path segments after the domain, and getURIPath adds nothing to
     * it.
     */
    private String URIHost = "api.setlist.fm/rest/0.1";
    private String URIScheme = "http";

    public AbstractSetListFMRequest(Map<ParameterKey, Object> parameters, DataCallback<T> callback) throws DataOperationException {
        super(callback);
        init(parameters);
    }

    /**
     * This override is empty, so no required keys are checked for this request.
     */
    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {

    }

    @Override
    protected String getURIScheme() {
        return URIScheme;
    }

    @Override
    protected String getURIHost() {
        return URIHost;
    }

    @Override
    protected RequestMethod getMethod() {
        return null;
    }

    @Override
    protected String getURIPath() {
        return "";
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return null;
    }

    @Override
    protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
        return null;
    }

    @Override
    protected void handleError(String contentType, byte[] data, int statusCode, String formattedUrl, String samlCookiesString) throws ParseException, DataOperationException {
        // The status code is passed to the exception and is also embedded in its message.
        throw new DataOperationException(statusCode, "status code:" + Integer.toString(statusCode) + ", body:" + new String(data), false);
    }
}
