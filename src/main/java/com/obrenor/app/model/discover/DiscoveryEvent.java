/*
 * Jackson maps a Discovery event JSON object onto this class and its nested types. dates.start
 * goes into StartDate, and _embedded.venues into a list of nested Venue records. get16_9Images
 * filters the images by ratio, and getVenue picks the first embedded venue. Both cope with missing
 * members by returning an empty list or null instead of throwing.
 */
package com.obrenor.app.model.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An event of the Discovery API, bound from JSON: id, name, URL, images, dates and venue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryEvent implements Serializable {

	private String id;
	private String name;
	private String url;
	private List<DiscoveryImage> images;
	private Dates dates;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<DiscoveryImage> getImages() {
		return images;
	}

	public void setImages(List<DiscoveryImage> images) {
		this.images = images;
	}

	public Dates getDates() {
		return dates;
	}

	public void setDates(Dates dates) {
		this.dates = dates;
	}

	/**
	 * Bound from the "_embedded" member through this field annotation. It has no getter, so
	 * getVenue is the only way to read it.
	 */
	@JsonProperty("_embedded")
	private Embedded embedded;

	/** The 16:9 images, in response order. */
	public List<DiscoveryImage> get16_9Images() {
		List<DiscoveryImage> result = new ArrayList<DiscoveryImage>();
		if (images != null) {
			for (DiscoveryImage image : images) {
				// The constant comes first so a null ratio is skipped instead of throwing. Null
				// images are skipped too. The result is a new list, empty rather than null when
				// nothing matches.
				if (image != null && "16_9".equals(image.getRatio())) {
					result.add(image);
				}
			}
		}
		return result;
	}

	/** The first venue, or null without one. */
	public Venue getVenue() {
		if (embedded == null || embedded.venues == null || embedded.venues.isEmpty()) {
			return null;
		}
		// Only the first venue is used; any later ones are ignored.
		return embedded.venues.get(0);
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Embedded implements Serializable {
		public List<Venue> venues;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Venue implements Serializable {
		public String id;
		public String name;
		public String timezone;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Dates implements Serializable {
		@JsonProperty("start")
		private StartDate startDateDetails;

		public StartDate getStartDateDetails() {
			return startDateDetails;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class StartDate implements Serializable {
		/**
		 * Both values are kept as the raw JSON strings; no date parsing happens here.
		 */
		@JsonProperty("localDate")
		private String localDate;
		@JsonProperty("dateTime")
		private String dateTime;
		/**
		 * These flags stay false when the JSON leaves them out.
		 */
		@JsonProperty("dateTBA")
		private boolean dateTBA;
		@JsonProperty("timeTBA")
		private boolean timeTBA;

		public String getLocalDate() {
			return localDate;
		}

		public String getDateTime() {
			return dateTime;
		}

		public boolean isDateTBA() {
			return dateTBA;
		}

		public boolean isTimeTBA() {
			return timeTBA;
		}
	}
}
