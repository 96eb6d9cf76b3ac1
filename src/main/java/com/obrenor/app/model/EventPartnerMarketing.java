package com.obrenor.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple data model used to get marketing information on an event. 
 */
public class EventPartnerMarketing {

	private List<String> eventPartners = new ArrayList<String>();
	private boolean marketing = false;

	/** True if marketing is enabled **/
	public boolean isMarketingEnabled() {
		return marketing;
	}

	/** Enable/disable marketing **/
	public void setMarketingEnabled(boolean marketingEnabled) {
		marketing = marketingEnabled;
	}

	/** Retrieve a collection of event partners.  
	The list is not mutable. **/
	public List<String> getEventPartners() {
		// A read-only view of the live list, so later adds and clears show through it.
		return Collections.unmodifiableList(eventPartners);
	}

	/** Add more event partners to this instance. **/
	public void addEventPartners(List<String> ePartners) {
		// Null or empty input is ignored. Duplicates are skipped, and first-seen order is kept.
		if ((ePartners == null) || ePartners.isEmpty()) {
			return;
		}
		for (String part : ePartners) {
			if (!eventPartners.contains(part)) {
				eventPartners.add(part);
			}
		}
	}

	/** Remove all the existing event partners **/
	public void removeAllEventPartners() {
		eventPartners.clear();
	}

}
