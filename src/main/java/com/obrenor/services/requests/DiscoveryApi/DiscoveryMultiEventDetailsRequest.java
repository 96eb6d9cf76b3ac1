/*
 * Builds a GET request to events.json for the details of several events in one call, requiring
 * EVENTS and parsing the reply with DiscoveryMultiEventDetailsParser. getQueryString starts from
 * the inherited query string and appends the events' tap IDs as one comma-separated id parameter.
 * Unless the first event's tap ID is 13 characters long, it also appends the extensions parameter.
 */
package com.obrenor.services.requests.DiscoveryApi;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleEventDetails;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ISMDS.Discover.DiscoveryMultiEventDetailsParser;
import com.obrenor.services.requests.AbstractDiscoveryRequest;
import com.dranotix.common.TmUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscoveryMultiEventDetailsRequest extends AbstractDiscoveryRequest {
    public DiscoveryMultiEventDetailsRequest(Map<ParameterKey, Object> params, DataCallback<DiscoveryEmbeddedMultipleEventDetails> callback) throws DataOperationException {
        super(params, callback);
    }

    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.EVENTS });
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return DiscoveryMultiEventDetailsParser.class;
    }

    @Override
    protected String getQueryString(Map parameters) {

        StringBuilder queryString = new StringBuilder(super.getQueryString(parameters));

        List<Event> eventList = (List<Event>) parameters.get(ParameterKey.EVENTS);

        // Only the first event's tap ID decides the mode for the whole batch. The emptiness check
        // short-circuits before get(0), so an empty list is treated as not holding tap IDs and
        // gets the extensions parameter.
        boolean isTapId = !TmUtil.isEmpty(eventList) && eventList.get(0).getTapId().length() == 13;

        if (!TmUtil.isEmpty(eventList)){
            StringBuilder eventIdString = new StringBuilder();

            for(Iterator<Event> it = eventList.iterator(); it.hasNext();) {
                Event event = it.next();
                eventIdString.append(event.getTapId());
                if(it.hasNext()) {
                    eventIdString.append(",");
                }
            }
            // For two events with tap IDs A and B this appends &id=A,B. When the list is empty, no
            // id parameter is added at all.
            queryString.append("&id=" + eventIdString.toString());
        }


        if (!isTapId){

            if (!TmUtil.isEmpty(queryString.toString())){
                queryString.append("&");
            }

            queryString.append("extensions=ticketmaster");
        }

        return queryString.toString();
    }

    @Override
    protected String getURIPathExtensions(Map map) {
        String callPath = "events.json";
        return callPath;
    }

}
