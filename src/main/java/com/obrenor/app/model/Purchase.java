/*
 * One purchase's event id and product id, stored and returned as given.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class Purchase implements Serializable {

	private String eventId;
	private String productId;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
