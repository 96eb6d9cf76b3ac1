/*
 * Records a place the user searched for: city, state, country and country code, a formatted
 * address, coordinates, and the market it falls in by id and name, on top of the AbstractEntity
 * fields. Here the market id is an int, while MarketId keeps its id as a String.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A location the user searched for, with the market it falls in.
 */
public class LocationSearch extends AbstractEntity implements Serializable {

	private String city;
	private String state;
	private String country;
	private String countryCode;
	private String formattedAddress;
	private String marketName;
	/**
	 * Coordinates are plain doubles stored as given; the setters apply no range check.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Stays 0 until set, since int fields default to 0.
	 */
	private int marketId;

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

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getFormattedAddress() {
		return formattedAddress;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}
}
