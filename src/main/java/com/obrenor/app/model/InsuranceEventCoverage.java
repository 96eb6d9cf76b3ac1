/*
 * Marks whether insurance covers one event, by event id; Insurance.isCovered returns the covered
 * flag of the first entry whose id matches.
 */
package com.obrenor.app.model;

public class InsuranceEventCoverage extends InsuranceChoice {

	private String eventId;
	private boolean covered;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public boolean isCovered() {
		return covered;
	}

	public void setCovered(boolean covered) {
		this.covered = covered;
	}
}
