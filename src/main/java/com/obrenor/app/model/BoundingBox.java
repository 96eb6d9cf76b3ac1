/*
 * A market's rectangle, given by its south-east and north-west corners as latitude and longitude,
 * with the market's int id and city. It extends AbstractEntity, so it also carries the local, TAP
 * and discovery ids, the last-modified time and the deleted flag. That lets it be cached like the
 * other entities, and BoundingBoxDAO uses it to find the market of a point.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * The rectangle of a market: south-east and north-west corners, with the market's id and city.
 */
public class BoundingBox extends AbstractEntity implements Serializable {

	private String city;
	/**
	 * Stored as a plain int; this class does not tie it to the MarketId type.
	 */
	private int marketId;
	private double southEastLatitude;
	private double southEastLongitude;
	private double northWestLatitude;
	/**
	 * The corner setters take any double, so keeping the coordinates in range and the corners in
	 * their proper order is up to the caller.
	 */
	private double northWestLongitude;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public double getSouthEastLatitude() {
		return southEastLatitude;
	}

	public void setSouthEastLatitude(double southEastLatitude) {
		this.southEastLatitude = southEastLatitude;
	}

	public double getSouthEastLongitude() {
		return southEastLongitude;
	}

	public void setSouthEastLongitude(double southEastLongitude) {
		this.southEastLongitude = southEastLongitude;
	}

	public double getNorthWestLatitude() {
		return northWestLatitude;
	}

	public void setNorthWestLatitude(double northWestLatitude) {
		this.northWestLatitude = northWestLatitude;
	}

	public double getNorthWestLongitude() {
		return northWestLongitude;
	}

	public void setNorthWestLongitude(double northWestLongitude) {
		this.northWestLongitude = northWestLongitude;
	}
}
