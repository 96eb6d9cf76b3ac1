/*
 * Fetches the S3 detail document for each event in the EVENTS list by running one
 * S3EventDetailRequest per event on this request's HTTP client, collecting the results in input
 * order. Failures for single events are logged and skipped, so the returned list can be shorter
 * than the input.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Callable class to retrieve details of all given events.
 *
 */

public class S3AllEventsDetailsRequest extends HttpRequest<List<Event>> {
	private static Logger logger = LoggerFactory.getLogger(S3AllEventsDetailsRequest.class.getSimpleName());
	private S3ConfigParams s3ConfigParams;
	private DataCallback<List<Event>> cb;
	private List<Event> events;
	private Map<ParameterKey, Object> params;

	public S3AllEventsDetailsRequest(Map<ParameterKey, Object> parameters, DataCallback<List<Event>> callback, S3ConfigParams s3ConfigParams) {
		cb = callback;
		this.params = parameters;
		this.s3ConfigParams = s3ConfigParams;

		// Validate
		events = (List<Event>) parameters.get(ParameterKey.EVENTS);

		// EVENTS is checked in the constructor because call() iterates over it directly.
		if (events == null) {
			throw new IllegalArgumentException("EVENTS parameter is missing.");
		}
	}

	@Override
	public List<Event> call() throws Exception {
		List<Event> eventList = new ArrayList<Event>(events.size());

		for (Event el : events) {
			try {
				// The shared parameter map is overwritten with each event id before the
				// sub-request is built, so the caller's map ends up holding the last event's id.
				params.put(ParameterKey.EVENT_ID, el.getTapId());
				S3EventDetailRequest request = new S3EventDetailRequest(params, null, s3ConfigParams);
				request.setHttpClient(getHttpClient());
				Event detail = request.call();

				if (detail != null)
					eventList.add(detail);

			} catch (Exception e) {
				logger.error("Exception retrieving event details from S3 for event id: {}", el.getTapId());
			}
		}

		return eventList;
	}
}
