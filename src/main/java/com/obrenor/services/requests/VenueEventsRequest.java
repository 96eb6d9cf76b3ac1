/*
 * Lists the events at a venue with a GET, parsed by EventListParser, without the service token.
 * The venue id and a fixed row count are placed in the path extension itself. Validation requires
 * a non-empty VENUE_ID.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.EventListParser;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.Map;

public class VenueEventsRequest extends AbstractUwdTapRequest<List<Event>> {

    public VenueEventsRequest(Map parameterMap, DataCallback<List<Event>> callback) throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        StringBuilder sb = new StringBuilder();
        // Venue id "42" gives "events?venue_id=42&rows=100", so the query is part of the path
        // extension, and at most 100 rows are asked for.
        sb.append("events?venue_id=").append(parameterMap.get(ParameterKey.VENUE_ID));
        sb.append("&rows=100");
        return sb.toString();
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return EventListParser.class;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        ParameterKey[] required = {ParameterKey.VENUE_ID};
        validateParameters(parameterMap, required);
        // Null or empty fails TmUtil.isEmpty and throws IllegalArgumentException; a non-String
        // value fails the cast first.
        String venue = (String) parameterMap.get(ParameterKey.VENUE_ID);
        if (TmUtil.isEmpty(venue))
            throw new IllegalArgumentException(getClass().getSimpleName() + " .validateParameters(): no venue exists in the parameter map.");
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
