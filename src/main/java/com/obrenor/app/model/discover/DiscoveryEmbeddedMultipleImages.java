package com.obrenor.app.model.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Discovery API answer holding the images of several events or attractions, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryEmbeddedMultipleImages implements Serializable {


	@JsonProperty("_embedded")
	private Embedded embedded;

	/** The entities with their images: events, else attractions; empty when there are none. */
	public List<DiscoveryImages> getImages() {
		if (embedded == null) {
			return new ArrayList<DiscoveryImages>();
		}
		if (embedded.events != null) {
			return embedded.events;
		}
		return (embedded.attractions != null) ? embedded.attractions : new ArrayList<DiscoveryImages>();
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Embedded implements Serializable {
		public List<DiscoveryImages> events;
		public List<DiscoveryImages> attractions;
	}
}
