/*
 * Loads one event's details.json from the S3 event bucket with a GET and parses it with
 * S3EventDetailParser; the event id must pass validation and also names the object key.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.S3EventDetailParser;

import java.util.Map;

public class S3EventDetailRequest extends AbstractS3Request<Event> {

	public S3EventDetailRequest(Map<ParameterKey, Object> parameters, DataCallback<Event> callback, S3ConfigParams s3ConfigParams) throws DataOperationException {
		super(parameters, callback, s3ConfigParams);
	}


	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.EVENT_ID});
		String eventId = (String)parameters.get(ParameterKey.EVENT_ID);

		// EVENT_ID must be a String or the cast above throws ClassCastException; an empty id is
		// rejected here.
		if (eventId.length() == 0) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " .validateParameters(): no event id exists in the parameter map.");
		}
	}

	@Override
	protected String getURIPath() {
		return s3ConfigParams.getEventBucket();
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		// The first two characters of the id form a prefix folder, for example id AB1234 gives
		// AB/AB1234/details.json; an id shorter than two characters makes substring throw.
		String eventId = parameters.get(ParameterKey.EVENT_ID).toString();
		return eventId.substring(0, 2) + "/" + eventId + "/details.json";
	}

	@Override
	protected Class getParserClass() {
		return S3EventDetailParser.class;
	}

}
