/*
 * Jackson binds the JSON "_embedded" member into Events, whose "events" array becomes the
 * DiscoveryEvent list. Unknown members are ignored at both levels.
 */
package com.obrenor.app.model.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * A Discovery API answer holding several events, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryEmbeddedMultipleEventDetails implements Serializable {


	@JsonProperty("_embedded")
	private Events discoveryMultipleEventDetails;

	/**
	 * Null when the response has no "_embedded" member. getEvents is null when that member has no
	 * "events" array, so callers have to check both.
	 */
	public Events getDiscoveryMultipleEventDetails() {
		return discoveryMultipleEventDetails;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Events implements Serializable {
		@JsonProperty("events")
		private List<DiscoveryEvent> events;

		public List<DiscoveryEvent> getEvents() {
			return events;
		}
	}
}
