/*
 * Groups ten contact strings: name, up to three address lines, city, state, country, postal code,
 * mobile phone and e-mail. Each string is stored and returned as given, with no parsing,
 * formatting or validation, and each is null until its setter runs.
 */
package com.obrenor.app.model.waves;

import java.io.Serializable;

/**
 * The billing address a wallet returns with its payment data.
 */
public class BillingAddress implements Serializable {

	private String fullName;
	/**
	 * The three lines are kept as separate fields in order, and lines that are not filled stay
	 * null.
	 */
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String city;
	private String state;
	/**
	 * Country and state are free text here, and no code list is enforced.
	 */
	private String country;
	/**
	 * A string, so postal codes with letters or leading zeros keep their form.
	 */
	private String postalCode;
	private String mobilePhone;
	private String email;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
