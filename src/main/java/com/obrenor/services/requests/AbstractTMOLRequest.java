/*
 * Request base for a fixed HTTP host and an offer-code validation path, where the CCP_HOST
 * parameter can replace the host. Method, path extensions and headers are null, and no parameters
 * are checked. handleError returns without throwing.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

/**
 * AbstractTMOLRequest
 */
public class AbstractTMOLRequest<T> extends AbstractHttpRequest<T>{

    private String URIHost = "www1.tickets.example";


    public AbstractTMOLRequest(Map<ParameterKey, Object> parameters, DataCallback<T> callback) throws DataOperationException {
        super(callback);
        // The host is replaced only when the map exists and CCP_HOST has a non-null, non-empty
        // string form. This happens before init, so the new host is already in place when init
        // runs. The field initializer has already run after super(callback), so it does not
        // overwrite the replacement.
        if(parameters != null && parameters.containsKey(ParameterKey.CCP_HOST)
                && parameters.get(ParameterKey.CCP_HOST) != null
                &&  parameters.get(ParameterKey.CCP_HOST).toString().isEmpty() == false){
            setURIHost(parameters.get(ParameterKey.CCP_HOST).toString());
        }
        init(parameters);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {

    }

    protected void setURIHost(String host){
        this.URIHost = host;
    }

    @Override
    protected String getURIScheme() {
        return "http";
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
        return "ipa/v2/offercode/validate";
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

    }

}
