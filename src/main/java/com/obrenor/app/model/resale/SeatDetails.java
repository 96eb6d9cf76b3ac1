/*
 * Describes where an offer's seats are: section, row, first and last seat, a description, a
 * listing id, general admission and parking flags, the number available and optional venue-view
 * data. Everything is stored and returned exactly as given.
 */
package com.obrenor.app.model.resale;

import java.io.Serializable;

/**
 * Where the seats of an offer are: section, row, first and last seat, or general admission.
 */
public class SeatDetails implements Serializable {

	private String section;
	private String row;
	/**
	 * startSeat and endSeat are strings, so no numeric order between them is checked or implied
	 * here.
	 */
	private String startSeat;
	private String endSeat;
	private String description;
	private String listingsId;
	/**
	 * GA keeps its upper-case name, and isGA and setGA follow it. It is false until set.
	 */
	private boolean GA;
	private boolean parking;
	/**
	 * A primitive int that is 0 until set.
	 */
	private int quantityAvailable;
	/**
	 * Null unless venue-view data was attached with setVenueViewDetails.
	 */
	private VenueViewDetails venueViewDetails;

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

	public String getStartSeat() {
		return startSeat;
	}

	public void setStartSeat(String startSeat) {
		this.startSeat = startSeat;
	}

	public String getEndSeat() {
		return endSeat;
	}

	public void setEndSeat(String endSeat) {
		this.endSeat = endSeat;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setListingsId(String listingsId) {
		this.listingsId = listingsId;
	}

	public boolean isGA() {
		return GA;
	}

	public void setGA(boolean GA) {
		this.GA = GA;
	}

	public void setParking(boolean parking) {
		this.parking = parking;
	}

	public int getQuantityAvailable() {
		return quantityAvailable;
	}

	public void setQuantityAvailable(int quantityAvailable) {
		this.quantityAvailable = quantityAvailable;
	}

	public VenueViewDetails getVenueViewDetails() {
		return venueViewDetails;
	}

	public void setVenueViewDetails(VenueViewDetails venueViewDetails) {
		this.venueViewDetails = venueViewDetails;
	}
}
