/*
 * Base for requests sent to the UWD host over https. The host comes from UWDConfiguration, every
 * request gets an "api-key" query string, and the JSON Accept and Content-Type headers are set
 * here.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.uwd.UWDConfiguration;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUWDRequest<T> extends AbstractHttpRequest<T> {

    public AbstractUWDRequest(DataCallback<T> listener) throws DataOperationException {
        super(listener);
    }

    @Override
    protected String getURIHost () { return UWDConfiguration.getHostname(); }

    @Override
    protected Map<String,String> buildHeaderMap(Map<ParameterKey,Object> requestParameters) throws DataOperationException {
        // Builds a fresh map on each call, so header changes never leak between requests; methods
        // other than POST and PUT get only Accept.
        Map<String,String> headerMap = new HashMap<String,String>();

        String acceptTypes = "application/json, image/png";

        headerMap.put("Accept",acceptTypes);

        // only requests with a body get a content type
        if ( RequestMethod.POST.equals(getMethod()) || RequestMethod.PUT.equals(getMethod()) ) {
            headerMap.put("Content-Type", "application/json");
        }

        return headerMap;
    }

    @Override
    protected String getQueryString(Map parameters) {
        // Ignores its argument and always returns "api-key=" plus the configured uid, which is why
        // callers may pass null.
        return "api-key="+UWDConfiguration.getUid();
    }

    protected String getURIScheme() { return "https"; }
}
