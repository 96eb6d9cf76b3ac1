/*
 * Holds one card of a payment method: brand, issuer and sub-issuer, the full number or last four
 * digits, the cin, expiry month and year, and flags for a validated cin, clawback and enabled
 * state. PaymentMethod keeps one of these as its payment card and one as its debit card. Its copy
 * method deep-copies both through Java serialization, which works because this class implements
 * Serializable and holds only strings, ints and booleans.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A card of a payment method. The number is only held while a new card is entered; stored cards
 * carry the last four digits.
 */
public class PaymentCard implements Serializable {

	private String brand;
	private String issuer;
	private String subIssuer;
	private String number;
	private String last4Digits;
	private String cin;
	/**
	 * Month and year are plain ints with no range check here; both are 0 until set.
	 */
	private int expirationMonth;
	private int expirationYear;
	/**
	 * Set apart from number, so nothing in this class keeps it equal to number's actual length.
	 */
	private int cardNumberLength;
	private boolean cinValidated;
	private boolean clawback;
	private boolean enabled;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSubIssuer() {
		return subIssuer;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLast4Digits() {
		return last4Digits;
	}

	public void setLast4Digits(String last4Digits) {
		this.last4Digits = last4Digits;
	}

	public String getCin() {
		return cin;
	}

	public void setCin(String cin) {
		this.cin = cin;
	}

	public int getExpirationMonth() {
		return expirationMonth;
	}

	public void setExpirationMonth(int expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public int getExpirationYear() {
		return expirationYear;
	}

	public void setExpirationYear(int expirationYear) {
		this.expirationYear = expirationYear;
	}

	public void setCardNumberLength(int cardNumberLength) {
		this.cardNumberLength = cardNumberLength;
	}

	public boolean isCinValidated() {
		return cinValidated;
	}

	public void setCinValidated(boolean cinValidated) {
		this.cinValidated = cinValidated;
	}

	public boolean isClawback() {
		return clawback;
	}

	public void setClawback(boolean clawback) {
		this.clawback = clawback;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
