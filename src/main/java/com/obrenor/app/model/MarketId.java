/*
 * Pairs a market's String id with its name, and toString prints both for logs. The no-argument
 * constructor leaves both fields null for the setters to fill, while the two-argument one sets
 * both at once.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A market's id and name, as found for a location.
 */
public class MarketId implements Serializable {

	private String id;
	private String marketName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public MarketId() {
	}

	public MarketId(String id, String marketName) {
		this.id = id;
		this.marketName = marketName;
	}

	@Override
	public String toString() {
		return "<marketId=" + id + ", marketName=" + marketName + ">";
	}
}
