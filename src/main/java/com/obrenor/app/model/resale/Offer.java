package com.obrenor.app.model.resale;

import com.obrenor.app.model.Price;
import java.io.Serializable;
import java.util.List;

/**
 * A ticket offer: its seats, quantity and fees. getPrice and getTotalOffer are read from the fees.
 */
public class Offer implements Serializable {

	private String offerId;
	private SeatDetails attributes;
	private List<Fee> fees;
	private int quantity;
	private boolean resale;
	private boolean displayOfferWithFees;
	private List<Integer> sellableQuantities;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public SeatDetails getAttributes() {
		return attributes;
	}

	public void setAttributes(SeatDetails attributes) {
		this.attributes = attributes;
	}

	public List<Fee> getFees() {
		return fees;
	}

	public void setFees(List<Fee> fees) {
		this.fees = fees;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isResale() {
		return resale;
	}

	public void setResale(boolean resale) {
		this.resale = resale;
	}

	public void setDisplayOfferWithFees(boolean displayOfferWithFees) {
		this.displayOfferWithFees = displayOfferWithFees;
	}

	public List<Integer> getSellableQuantities() {
		return sellableQuantities;
	}

	public void setSellableQuantities(List<Integer> sellableQuantities) {
		this.sellableQuantities = sellableQuantities;
	}

	/** The PRICE fee as a Price, or null without one. */
	public Price getPrice() {
		return toPrice(FeeType.PRICE);
	}

	/** The TOTAL_CHARGES fee as a Price, else the PRICE fee; null without either. */
	public Price getTotalOffer() {
		Price total = toPrice(FeeType.TOTAL_CHARGES);
		return (total != null) ? total : getPrice();
	}

	/** getTotalOffer() when the price is shown with fees, else the PRICE fee alone. */
	public Price getTotalOffer(boolean withFees) {
		return withFees ? getTotalOffer() : getPrice();
	}

	private Price toPrice(FeeType type) {
		if (fees == null) {
			return null;
		}
		for (Fee fee : fees) {
			if (fee != null && fee.getType() == type) {
				Price price = new Price();
				price.setAmount(fee.getAmount());
				price.setCurrency(fee.getCurrency());
				return price;
			}
		}
		return null;
	}
}
