/*
 * Holds venue-view data for an event and a row range: the two row bounds, a status and a free-form
 * map of place-view values.
 */
package com.obrenor.app.model.resale;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The view from a section: the place-view data of the venue-view service for a row range.
 */
public class VenueViewDetails implements Serializable {

	private String eventId;
	/**
	 * Row bounds are strings, so nothing here compares or orders them.
	 */
	private String rowFrom;
	private String rowTo;
	private String status;
	/**
	 * Values are untyped Objects. When this object is serialized, every value in the map must
	 * itself be Serializable, or serialization fails.
	 */
	private HashMap<String,Object> placeView;

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getRowFrom() {
		return rowFrom;
	}

	public void setRowFrom(String rowFrom) {
		this.rowFrom = rowFrom;
	}

	public String getRowTo() {
		return rowTo;
	}

	public void setRowTo(String rowTo) {
		this.rowTo = rowTo;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public HashMap<String,Object> getPlaceView() {
		return placeView;
	}

	public void setPlaceView(HashMap<String,Object> placeView) {
		this.placeView = placeView;
	}
}
