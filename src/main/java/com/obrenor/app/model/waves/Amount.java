/*
 * Pairs a double value with a currency string through plain accessors.
 */
package com.obrenor.app.model.waves;

import java.io.Serializable;

/**
 * An amount of a wallet transaction.
 */
public class Amount implements Serializable {

	/**
	 * A double that is 0.0 until set; currency stays null until set.
	 */
	private double value;
	private String currency;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
