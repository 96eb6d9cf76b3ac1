/*
 * A mutable postal address held as plain fields with getter and setter pairs. It is Serializable,
 * so it can be written out together with the model objects that hold it, and it neither checks nor
 * formats any value.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class Address implements Serializable {

	private String streetLine1;
	/**
	 * String fields start as null until set, so an address without a second street line leaves
	 * this null.
	 */
	private String streetLine2;
	private String city;
	private String region;
	private String postCode;
	private String country;
	/**
	 * The numeric country id is set apart from the country text, and nothing here keeps the two in
	 * step; it starts at 0.
	 */
	private int countryId;

	public String getStreetLine1() {
		return streetLine1;
	}

	public void setStreetLine1(String streetLine1) {
		this.streetLine1 = streetLine1;
	}

	public String getStreetLine2() {
		return streetLine2;
	}

	public void setStreetLine2(String streetLine2) {
		this.streetLine2 = streetLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}
}
