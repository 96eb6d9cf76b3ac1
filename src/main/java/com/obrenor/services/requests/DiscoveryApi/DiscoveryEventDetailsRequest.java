/*
 * Builds a GET request for one event's details, requiring EVENT_ID and parsing the reply with
 * DiscoveryEventDetailsParser. Both the path and the query string branch on the same test. An
 * EVENT_ID of exactly 13 characters is treated as a tap ID and is fetched at events/<id>. Any
 * other length goes to events/legacy/<id> and also gets the extensions parameter added to the
 * inherited query string.
 */
package com.obrenor.services.requests.DiscoveryApi;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.discover.DiscoveryEvent;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ISMDS.Discover.DiscoveryEventDetailsParser;
import com.obrenor.services.requests.AbstractDiscoveryRequest;
import com.dranotix.common.TmUtil;

import java.util.Map;

public class DiscoveryEventDetailsRequest extends AbstractDiscoveryRequest {
    public DiscoveryEventDetailsRequest(Map<ParameterKey, Object> params, DataCallback<DiscoveryEvent> callback) throws DataOperationException {
        super(params, callback);
    }

    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.EVENT_ID });
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // getQueryString repeats this length test, and the two copies must stay in step so that
        // the legacy path always comes with its extra parameter; for example, a 10-character ID
        // gives events/legacy/<id>.
        boolean isTapId = ((String) parameters.get(ParameterKey.EVENT_ID)).length() == 13;

        String suffix = "events/";
        String eventId = (String) parameters.get(ParameterKey.EVENT_ID);

        if (!isTapId){
            suffix += "legacy/";
        }

        return suffix + eventId;
    }

    @Override
    protected Class getParserClass() {
        return DiscoveryEventDetailsParser.class;
    }

    @Override
    protected String getQueryString(Map parameters) {

        StringBuilder queryString = new StringBuilder(super.getQueryString(parameters));

        boolean isTapId = ((String) parameters.get(ParameterKey.EVENT_ID)).length() == 13;

        if (!isTapId){

            // The separator is added only when the inherited query is non-empty, so an empty base
            // yields just the extensions parameter with no leading ampersand.
            if (!TmUtil.isEmpty(queryString.toString())){
                queryString.append("&");
            }

            queryString.append("extensions=ticketmaster");
        }


        return queryString.toString();
    }
}
