/*
 * Holds four Price parts of a listing's cost: listing price, buyer fees, tax and total.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.Price;
import java.io.Serializable;

public class PostingPriceBreakdown implements Serializable {

	private Price listingPrice;
	private Price buyerFees;
	private Price tax;
	/**
	 * Stored as set; nothing here sums the other three parts into it.
	 */
	private Price total;

	public void setListingPrice(Price listingPrice) {
		this.listingPrice = listingPrice;
	}

	public void setBuyerFees(Price buyerFees) {
		this.buyerFees = buyerFees;
	}

	public void setTax(Price tax) {
		this.tax = tax;
	}

	public Price getTotal() {
		return total;
	}

	public void setTotal(Price total) {
		this.total = total;
	}
}
