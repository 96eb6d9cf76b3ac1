/*
 * Holds one seat of a listing: section, row, seat, barcode, a seat index and two prices, all
 * through plain getters and setters.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.Price;
import java.io.Serializable;

/**
 * Section, row and seat are strings, so non-numeric labels fit without any parsing.
 */
public class PostingItem implements Serializable {

	private String section;
	private String row;
	private String seat;
	private String barcode;
	/**
	 * A primitive int that is 0 until set.
	 */
	private int seatIndex;
	/**
	 * originalValue and lastSoldValue are separate prices, and neither is derived from the other.
	 */
	private Price originalValue;
	private Price lastSoldValue;

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getSeatIndex() {
		return seatIndex;
	}

	public void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	public Price getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(Price originalValue) {
		this.originalValue = originalValue;
	}

	public Price getLastSoldValue() {
		return lastSoldValue;
	}

	public void setLastSoldValue(Price lastSoldValue) {
		this.lastSoldValue = lastSoldValue;
	}
}
