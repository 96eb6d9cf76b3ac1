/*
 * Lists events for one artist with a GET, asking for 100 rows, without the service token, and
 * EventListParser parses the response into a list. The query is written straight into the path
 * extension.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.EventListParser;

import java.util.List;
import java.util.Map;

public class EventForArtistRequest extends AbstractUwdTapRequest<List<Event>> {

    public EventForArtistRequest(Map parameters, DataCallback<List<Event>> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {

        // Artist a7 gives events?artist_id=a7&rows=100, with the row count fixed at 100.
        return "events?artist_id=" + (String) parameters.get(ParameterKey.ARTIST_ID) + "&rows=100";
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
    protected void validateParameters(Map parameters) throws DataOperationException {

        validateParameters(parameters, new ParameterKey[]{ParameterKey.ARTIST_ID});

        // After the presence check, an empty string id is also rejected with an
        // IllegalArgumentException; the cast requires the id to be a String.
        String artistId = (String) parameters.get(ParameterKey.ARTIST_ID);
        if (artistId.length() == 0) {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + " .validateParameters(): no event id exists in the parameter map.");
        }
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
