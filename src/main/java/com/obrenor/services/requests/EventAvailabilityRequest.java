/*
 * Fetches ticket availability for one event with a GET on event/{EVENT_ID}/ticket-availability,
 * without the service token, through the AbstractUwdTapRequest base. The parameter map is kept so
 * that getParser can give the caller's Event object to AvailabilityParser, and the result type is
 * an Event.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.AvailabilityParser;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

public class EventAvailabilityRequest extends AbstractUwdTapRequest<Event> {
    /**
     * Holds the map passed to the constructor; it is assigned after the super call and read in
     * getParser.
     */
    private Map params;

    public EventAvailabilityRequest(Map parameters, DataCallback<Event> parametersCallback) throws DataOperationException {
        super(parameters, parametersCallback);

        this.params = parameters;
    }


    @Override
    protected boolean usesServiceToken() {
		return false;
	}


	@Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // EVENT is required as well as EVENT_ID because getParser hands the Event object itself to
        // the parser, not just its id.
        validateParameters(parameters, new ParameterKey[]{ParameterKey.EVENT_ID, ParameterKey.EVENT});
    }


    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The id must be stored as a String for the cast; id 99 gives
        // event/99/ticket-availability.
        return "event/" + (String) parameters.get(ParameterKey.EVENT_ID) + "/ticket-availability";
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return AvailabilityParser.class;
    }

    @Override
    protected AvailabilityParser getParser() throws ParseException {

        AvailabilityParser parser = (AvailabilityParser) super.getParser();

        parser.setEvent((Event)params.get(ParameterKey.EVENT));

        return parser;
    }
}
