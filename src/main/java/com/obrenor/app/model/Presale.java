/*
 * A presale's label and date range, stored and returned exactly as given.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class Presale implements Serializable {

	private String label;
	private DateRange date;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public DateRange getDate() {
		return date;
	}

	public void setDate(DateRange date) {
		this.date = date;
	}
}
