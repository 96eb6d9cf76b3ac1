/*
 * Carries one page of resale offers for a requested quantity, with paging counters, display price
 * bounds, price statistics, a source region and expansion flags. Every field is set and read
 * through plain accessors. Nothing is computed or cross-checked here, so values such as
 * currentPage and totalPages are stored exactly as given.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.Price;
import java.io.Serializable;
import java.util.List;

/**
 * One page of the resale offers of an event, with the price range and paging.
 */
public class AvailableOffers implements Serializable {

	/**
	 * Null until setOffers is called. The getter returns the stored list itself, so any change to
	 * that list shows here.
	 */
	private List<Offer> offers;
	private int quantity;
	private int startingPage;
	/**
	 * Kept apart from startingPage, and neither is derived from the other in this class.
	 */
	private int currentPage;
	private int totalPages;
	/**
	 * minDisplayPrice and maxDisplayPrice are independent Price objects, and no check keeps min at
	 * or below max.
	 */
	private Price minDisplayPrice;
	private Price maxDisplayPrice;
	private Price medianPrice;
	private Price firstQuartilePrice;
	private String sourceRegionId;
	/**
	 * Plain flags that stay false until set.
	 */
	private boolean autoExpandResale;
	private boolean autoExpandResaleNTF;

	public List<Offer> getOffers() {
		return offers;
	}

	public void setOffers(List<Offer> offers) {
		this.offers = offers;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setStartingPage(int startingPage) {
		this.startingPage = startingPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public Price getMinDisplayPrice() {
		return minDisplayPrice;
	}

	public void setMinDisplayPrice(Price minDisplayPrice) {
		this.minDisplayPrice = minDisplayPrice;
	}

	public Price getMaxDisplayPrice() {
		return maxDisplayPrice;
	}

	public void setMaxDisplayPrice(Price maxDisplayPrice) {
		this.maxDisplayPrice = maxDisplayPrice;
	}

	public void setMedianPrice(Price medianPrice) {
		this.medianPrice = medianPrice;
	}

	public void setFirstQuartilePrice(Price firstQuartilePrice) {
		this.firstQuartilePrice = firstQuartilePrice;
	}

	public String getSourceRegionId() {
		return sourceRegionId;
	}

	public void setSourceRegionId(String sourceRegionId) {
		this.sourceRegionId = sourceRegionId;
	}

	public void setAutoExpandResale(boolean autoExpandResale) {
		this.autoExpandResale = autoExpandResale;
	}

	public void setAutoExpandResaleNTF(boolean autoExpandResaleNTF) {
		this.autoExpandResaleNTF = autoExpandResaleNTF;
	}

	public boolean isAutoExpandResaleNTF() {
		return autoExpandResaleNTF;
	}
}
