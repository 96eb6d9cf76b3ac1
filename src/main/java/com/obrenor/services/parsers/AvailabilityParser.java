/*
 * Fills in the availability of an Event supplied through setEvent and returns that same event.
 * parse uses the event unconditionally, so setEvent has to be called before each parse.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Availability;
import com.obrenor.app.model.Event;

import org.json.JSONObject;

public class AvailabilityParser extends DefaultJSONParser<Event> {
	
	/**
	 * One parser instance carries a single event, and that event is mutated by parse.
	 */
	private Event event;

	@Override
	protected Event parse(JSONObject jsonObject) throws ParseException {
		Availability availability = new Availability();

		boolean exposed = jsonObject.optBoolean("exposed", false);
		// Counts and status are copied only when "exposed" is true and the response's event_id
		// matches the event's tap id. Otherwise the event receives a default Availability,
		// replacing any earlier one.
		if (exposed) {
			int total = jsonObject.optInt("total_tickets");
			int available = jsonObject.optInt("total_available_tickets");

			String statusMessage = jsonObject.optString("availability_message");

			if (Utils.stringsMatch( jsonObject.optString("event_id"), event.getTapId() )) {
				availability.setExposed(exposed);
				availability.setTotal(total);
				availability.setAvailable(available);
				availability.setStatus(Availability.Status.valueOfRaw(statusMessage));
			}
		}
		
		event.setAvailability(availability);
		
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

}
