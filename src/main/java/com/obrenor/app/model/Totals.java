/*
 * Holds the money amounts of one cart or order in a single currency: delivery charges, fees,
 * merchandise, taxes, unpaid and upsell amounts, plus the grand total. All amounts are plain
 * doubles filled through setters, and only the currency code and grand total can be read back
 * here.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class Totals implements Serializable {

	private String currencyCode;
	private double deliveryCharges;
	private double fees;
	private double grandTotal;
	private double merchandise;
	private double taxes;
	private double unpaid;
	private double upsell;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setDeliveryCharges(double deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	public void setFees(double fees) {
		this.fees = fees;
	}

	public double getGrandTotal() {
		return grandTotal;
	}

	/**
	 * Stored exactly as given. Nothing here adds up the other amounts or checks that they match
	 * this value.
	 */
	public void setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
	}

	public void setMerchandise(double merchandise) {
		this.merchandise = merchandise;
	}

	public void setTaxes(double taxes) {
		this.taxes = taxes;
	}

	public void setUnpaid(double unpaid) {
		this.unpaid = unpaid;
	}

	public void setUpsell(double upsell) {
		this.upsell = upsell;
	}
}
