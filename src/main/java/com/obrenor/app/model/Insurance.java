package com.obrenor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ticket insurance offer of a cart: the texts, the choices and the events it covers.
 */
public class Insurance implements Serializable {

	private InsuranceOffer insuranceOffer;
	private ArrayList<InsuranceChoice> insuranceChoices;
	private ArrayList<InsuranceEventCoverage> insuranceEventCoverages;

	public InsuranceOffer getInsuranceOffer() {
		return insuranceOffer;
	}

	public void setInsuranceOffer(InsuranceOffer insuranceOffer) {
		this.insuranceOffer = insuranceOffer;
	}

	public ArrayList<InsuranceChoice> getInsuranceChoices() {
		return insuranceChoices;
	}

	public void setInsuranceChoices(ArrayList<InsuranceChoice> insuranceChoices) {
		this.insuranceChoices = insuranceChoices;
	}

	public void setInsuranceEventCoverages(ArrayList<InsuranceEventCoverage> insuranceEventCoverages) {
		this.insuranceEventCoverages = insuranceEventCoverages;
	}

	/** True when a coverage entry for the event is marked covered. */
	public boolean isCovered(String eventId) {
		if (insuranceEventCoverages == null || eventId == null) {
			return false;
		}
		for (InsuranceEventCoverage coverage : insuranceEventCoverages) {
			if (coverage != null && eventId.equals(coverage.getEventId())) {
				return coverage.isCovered();
			}
		}
		return false;
	}
}
