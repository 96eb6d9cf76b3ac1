package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A state or region: the inherited id holds its numeric region code.
 */
public class State extends AbstractEntity implements Serializable {

	private String stateName;
	private String abbrev;

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getAbbrev() {
		return abbrev;
	}

	public void setAbbrev(String abbrev) {
		this.abbrev = abbrev;
	}

	public boolean hasRegionCode() {
		return getRegionCode() != 0;
	}

	/** The id as a number, 0 when the id is empty or not numeric. */
	public int getRegionCode() {
		try {
			return (getId() == null) ? 0 : Integer.parseInt(getId().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return stateName;
	}
}
