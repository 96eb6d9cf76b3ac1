/*
 * A Price that also lists the areas it applies to.
 */
package com.obrenor.app.model;

import java.util.List;

public class TicketPrice extends Price {

	private List<Area> areas;

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}
}
