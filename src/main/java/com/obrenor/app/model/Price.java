package com.obrenor.app.model;

import java.io.Serializable;

/**
 * An amount in a currency. The displayed amount is the one shown to the user (fees included
 * where the market shows them).
 */
public class Price implements Serializable {

	private String id;
	private String currency;
	private double amount;
	private double displayedAmount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getDisplayedAmount() {
		return displayedAmount;
	}

	public void setDisplayedAmount(double displayedAmount) {
		this.displayedAmount = displayedAmount;
	}
}
