/*
 * Builds a GET request for the images of several events at events/legacy, requiring EVENTS and
 * parsing the reply with DiscoveryMultiListImagesParser. It mirrors the attraction images request,
 * differing only in its path and parameter key.
 */
package com.obrenor.services.requests.DiscoveryApi;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.discover.DiscoveryImages;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ISMDS.Discover.DiscoveryMultiListImagesParser;
import com.obrenor.services.requests.AbstractDiscoveryRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscoveryMultiEventImagesRequest extends AbstractDiscoveryRequest {
    public DiscoveryMultiEventImagesRequest(Map<ParameterKey, Object> params, DataCallback<DiscoveryImages> callback) throws DataOperationException {
        super(params, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.EVENTS});
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getQueryString(Map parameters) {

        StringBuilder queryString = new StringBuilder("view=images&id=");

        // Each element of EVENTS is read as a Long and appended, with a comma only between
        // neighbours, so [7, 8, 9] yields view=images&id=7,8,9. An empty list leaves id= with no
        // value before the ampersand and the inherited query string.
        Iterator<Long> iterator = ((List<Long>) parameters.get(ParameterKey.EVENTS)).iterator();
        while (iterator.hasNext()) {
            queryString.append(iterator.next());
            if (iterator.hasNext()) {
                queryString.append(",");
            }
        }

        return queryString.append("&").append(super.getQueryString(parameters)).toString();
    }


    @Override
    protected Class getParserClass() {
        return DiscoveryMultiListImagesParser.class;
    }


    @Override
    protected String getURIPathExtensions(Map map) {
        // Unlike the details requests, this path has no tap ID branch and always uses the legacy
        // segment.
        return "events/legacy";
    }
}
