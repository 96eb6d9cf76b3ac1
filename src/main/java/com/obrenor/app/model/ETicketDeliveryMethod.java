/*
 * Describes one e-ticket delivery option as a serializable entity: a service level, short and long
 * texts, an ETA text, a text on when the barcode shows, a rank and a last-modified time. Shared
 * entity state comes from AbstractEntity. Each field here has a setter, and the class derives
 * nothing from them.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class ETicketDeliveryMethod extends AbstractEntity implements Serializable {

	private String serviceLevel;
	private String shortDescription;
	private String longDescription;
	private String eTADescription;
	private String barcodeDisplayDateDescription;
	/**
	 * Stored as given; nothing in this class sorts or compares by rank.
	 */
	private int rank;
	private long lastModified;

	public String getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(String serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getBarcodeDisplayDateDescription() {
		return barcodeDisplayDateDescription;
	}

	public void setBarcodeDisplayDateDescription(String barcodeDisplayDateDescription) {
		this.barcodeDisplayDateDescription = barcodeDisplayDateDescription;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * These accessors spell ETA in capitals, so bean tools that derive property names from methods
	 * see ETADescription, not eTADescription.
	 */
	public void setETADescription(String eTADescription) {
		this.eTADescription = eTADescription;
	}

	public String getETADescription() {
		return eTADescription;
	}

	/** The service level as text; same value as getServiceLevel. */
	public String getServiceLevelType() {
		return serviceLevel;
	}
}
