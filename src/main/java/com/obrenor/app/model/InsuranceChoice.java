/*
 * Describes one insurance option a buyer can take or decline: its id, display rank, description
 * texts, per-person and total price, total taxes, admin fees and whether it is the preselected
 * default. Prices are floats stored as set, and nothing here sums them. InsuranceEventCoverage
 * extends this class, so every coverage entry carries these fields too.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceChoice implements Serializable {

	private String id;
	private boolean declined;
	private int displayRank;
	private ArrayList<UIElement> descriptions;
	private float perPersonPrice;
	private float totalPrice;
	private float totalTaxes;
	private float totalAdminFees;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isDeclined() {
		return declined;
	}

	public void setDeclined(boolean declined) {
		this.declined = declined;
	}

	public void setDisplayRank(int displayRank) {
		this.displayRank = displayRank;
	}

	public ArrayList<UIElement> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(ArrayList<UIElement> descriptions) {
		this.descriptions = descriptions;
	}

	public void setPerPersonPrice(float perPersonPrice) {
		this.perPersonPrice = perPersonPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTotalTaxes(float totalTaxes) {
		this.totalTaxes = totalTaxes;
	}

	public void setTotalAdminFees(float totalAdminFees) {
		this.totalAdminFees = totalAdminFees;
	}

	/**
	 * Named defaultChoice because default is a reserved word in Java; the accessors still say
	 * Default.
	 */
	private boolean defaultChoice;

	/** True for the choice preselected on screen. */
	public boolean isDefault() {
		return defaultChoice;
	}

	public void setDefault(boolean defaultChoice) {
		this.defaultChoice = defaultChoice;
	}
}
