/*
 * Immutable coordinate pair: getLat and getLatitude return the same field, as do getLon and
 * getLongitude, and toString prints both values.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class LatLon implements Serializable {


	private final double lat;
	private final double lon;

	public LatLon(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	@Override
	public String toString() {
		return "<lat=" + lat + ", lon=" + lon + ">";
	}
}
