package com.obrenor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ids of the third-party events the app may show.
 */
public class OpeEventWhiteList implements Serializable {

	private ArrayList<String> eventWhiteListIds;

	public void setEventWhiteListIds(ArrayList<String> eventWhiteListIds) {
		this.eventWhiteListIds = eventWhiteListIds;
	}

	public boolean contains(String eventId) {
		return eventWhiteListIds != null && eventWhiteListIds.contains(eventId);
	}
}
