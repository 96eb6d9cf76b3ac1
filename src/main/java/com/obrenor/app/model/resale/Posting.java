/*
 * Describes one resale listing: its ids, status, quantity, four prices, creation date, payout and
 * clawback payment methods, and its seat items. Values are only stored and returned. No price is
 * computed from another, so buyerCost, sellerFee and sellerPayout stay as the caller set them.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.Price;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A resale listing of the member's tickets: prices, payout and clawback options and the seats.
 */
public class Posting implements Serializable {

	private String id;
	private String eventId;
	private String postingStatus;
	/**
	 * Stored separately from postingItems, and nothing here ties it to the list size.
	 */
	private int quantity;
	private Price price;
	private Price buyerCost;
	private Price sellerFee;
	private Price sellerPayout;
	/**
	 * java.util.Date is mutable and is stored by reference, so later changes to the passed object
	 * show here.
	 */
	private Date creationDate;
	/**
	 * payoutOption and clawbackOption are separate PaymentMethod values, both null until set.
	 */
	private PaymentMethod payoutOption;
	private PaymentMethod clawbackOption;
	/**
	 * Null until setPostingItems runs, after which the list is kept as passed.
	 */
	private List<PostingItem> postingItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setPostingStatus(String postingStatus) {
		this.postingStatus = postingStatus;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public Price getBuyerCost() {
		return buyerCost;
	}

	public void setBuyerCost(Price buyerCost) {
		this.buyerCost = buyerCost;
	}

	public Price getSellerFee() {
		return sellerFee;
	}

	public void setSellerFee(Price sellerFee) {
		this.sellerFee = sellerFee;
	}

	public Price getSellerPayout() {
		return sellerPayout;
	}

	public void setSellerPayout(Price sellerPayout) {
		this.sellerPayout = sellerPayout;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public PaymentMethod getPayoutOption() {
		return payoutOption;
	}

	public void setPayoutOption(PaymentMethod payoutOption) {
		this.payoutOption = payoutOption;
	}

	public PaymentMethod getClawbackOption() {
		return clawbackOption;
	}

	public void setClawbackOption(PaymentMethod clawbackOption) {
		this.clawbackOption = clawbackOption;
	}

	public void setPostingItems(List<PostingItem> postingItems) {
		this.postingItems = postingItems;
	}
}
