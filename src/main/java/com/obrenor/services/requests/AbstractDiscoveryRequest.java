/*
 * Targets HTTP requests at the discovery API. Scheme, host and path come from
 * DiscoveryApiConfiguration, and the query string carries only the API key. Header map, request
 * method and path extensions are returned as null. Parameter validation and error handling have
 * empty bodies.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.discoverAPI.DiscoveryApiConfiguration;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

public class AbstractDiscoveryRequest<T> extends AbstractHttpRequest<T> {

    public AbstractDiscoveryRequest(Map<ParameterKey, Object> parameterMap, DataCallback<T> callback)
            throws DataOperationException {
        super(callback);
        // Runs after super(callback), so the callback is already held by the superclass when init
        // receives the parameter map.
        init(parameterMap);
    }

    @Override
    protected String getURIScheme() {
        return DiscoveryApiConfiguration.getScheme();
    }

    @Override
    protected String getURIHost() {
        return DiscoveryApiConfiguration.getHostName();
    }

    @Override
    protected String getURIPath() {
        return DiscoveryApiConfiguration.getPath();
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
    }

    @Override
    protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
        return null;
    }

    @Override
    protected RequestMethod getMethod() {
        return null;
    }

    @Override
    protected String getQueryString(Map parameters) {
        // The parameters are not used. With an API key of abc, the query string is api-key=abc.
        return "api-key=" + DiscoveryApiConfiguration.getApiKey();
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return null;
    }

    @Override
    protected void handleError(String errorResponse, byte[] body, int statusCode, String reason, String responseBody)
            throws ParseException, DataOperationException {
    }
}
