/*
 * Builds a GET request for the images of several attractions at attractions/legacy, requiring
 * ATTRACTIONS and parsing the reply with DiscoveryMultiListImagesParser. The query string lists
 * the attraction IDs comma-separated after view=images&id= and then appends the inherited query
 * string.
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

public class DiscoveryMultiAttractionImagesRequest extends AbstractDiscoveryRequest {
    public DiscoveryMultiAttractionImagesRequest(Map<ParameterKey, Object> params, DataCallback<DiscoveryImages> callback) throws DataOperationException {
        super(params, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.ATTRACTIONS});
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getQueryString(Map parameters) {

        StringBuilder queryString = new StringBuilder("view=images&id=");

        // The list is read as Long values and joined with a comma written only when another
        // element follows, so [12, 40] gives view=images&id=12,40. The ampersand and the inherited
        // query are appended after the loop whatever the list's size.
        Iterator<Long> iterator = ((List<Long>) parameters.get(ParameterKey.ATTRACTIONS)).iterator();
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
        return "attractions/legacy";
    }
}
