/*
 * Builds a list of minimal Events, each with only an id and a title, from the optional 'events'
 * array; a missing array gives an empty list.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TapFeatureEventParser  extends DefaultJSONParser<List<Event>>{
	private static Logger logger = LoggerFactory.getLogger(TapFeatureEventParser.class);

	@Override
	protected List<Event> parse(final JSONObject jsonObject) throws ParseException {
		final List<Event> events = new ArrayList<Event>();
		try {
			final JSONArray eventsJSON = jsonObject.optJSONArray("events");
			if (eventsJSON != null) {
				for (int index = 0; index < eventsJSON.length(); index++) {
					// Each entry must be an object with 'name' and 'id'; one bad entry throws, and
					// the whole list is lost as a ParseException.
					JSONObject eventJSON = eventsJSON.getJSONObject(index);
					final Event event = new Event();
					final String title = eventJSON.getString("name");
					event.setTapId (eventJSON.getString("id"));
					event.setTitle(title);
					events.add(event);
				}
			}
		} catch (final JSONException e) {
			throw new ParseException(this.getClass()
					.getSimpleName()
					+ ".parse(JSONObject) " + e.getMessage());
		}
		return events;
	}
}
