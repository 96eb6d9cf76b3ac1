package com.obrenor.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the order history: its events and the key of the next page.
 */
public class OrderHistoryPage implements Serializable {

	private String pageKey;

	public String getPageKey() {
		return pageKey;
	}

	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

	private List events;

	public List getEvents() {
		return events;
	}

	public void setEvents(List events) {
		this.events = events;
	}
}
