/*
 * A labelled set of Area objects keyed by string. setAreas keeps the given map object itself, so
 * later changes to it show here.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.Map;

public class AreaGroup implements Serializable {

	private String label;
	private Map<String,Area> areas;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Map<String,Area> getAreas() {
		return areas;
	}

	public void setAreas(Map<String,Area> areas) {
		this.areas = areas;
	}
}
