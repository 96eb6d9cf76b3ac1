/*
 * Extends Offer with cart details: a description, an external event id, original and maximum
 * resale listing prices, whether exact seats are known, and area details. Fees, quantity and the
 * fee-derived prices come from Offer.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.Area;
import com.obrenor.app.model.Price;
import java.util.List;

/**
 * An offer held in the cart.
 */
public class CartOffer extends Offer {

	private String description;
	private String externalEventId;
	private Price originalPrice;
	/**
	 * Stored apart from originalPrice; neither is derived from the other or from the inherited
	 * fees.
	 */
	private Price maxResaleListingPrice;
	/**
	 * False for a fresh object until the setter runs.
	 */
	private boolean specificSeatsDetermined;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExternalEventId() {
		return externalEventId;
	}

	public void setExternalEventId(String externalEventId) {
		this.externalEventId = externalEventId;
	}

	public Price getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Price originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setMaxResaleListingPrice(Price maxResaleListingPrice) {
		this.maxResaleListingPrice = maxResaleListingPrice;
	}

	public boolean isSpecificSeatsDetermined() {
		return specificSeatsDetermined;
	}

	public void setSpecificSeatsDetermined(boolean specificSeatsDetermined) {
		this.specificSeatsDetermined = specificSeatsDetermined;
	}

	/**
	 * Written only by setAreaDeatils, spelled as it stands, and null until that is called.
	 */
	private List<Area> areaDetails;

	public List<Area> getAreaDetails() {
		return areaDetails;
	}

	public void setAreaDeatils(List<Area> areaDetails) {
		this.areaDetails = areaDetails;
	}
}
