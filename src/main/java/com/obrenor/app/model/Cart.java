/*
 * Holds a cart's state: offers with their own fee lists, a list of cart-level total fees, upsells,
 * warnings, extra fees, payments keyed by a token, hold time, quantities and several flags. The
 * money helpers either pick one fee of a given type from the totals list, or walk every offer's
 * fees and sum them by type, some scaled by offer quantity. offers, totals, upsells and warnings
 * start null, so setters must supply offers and totals before addOffer, addTotalFee or any helper
 * that reads them. fees and paymentMap are created by their add methods.
 */
package com.obrenor.app.model;

import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.Payment;
import com.obrenor.app.model.resale.Warning;
import com.dranotix.common.TmUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Cart implements Serializable {

	private String id;
	private List<CartOffer> offers;
	private List<Fee> totals;
	private List<UpsellCartItem> upsells;
	private List<Warning> warnings;
	private List<Fee> fees;
	/**
	 * Starts at -1, and update copies only positive hold times from another cart, so it never
	 * resets this to zero or -1.
	 */
	private int holdTime = -1;
	/** quantity purchased **/
	private int quantity;
	/** quantity of tickets still available **/
	private int availableQuantity = -1;
	/** cart contains VIP tickets **/
	private boolean containsVipTicket = false;

	private Map<String, Payment> paymentMap;

	private boolean isMixedInventory = false;

	private String edpType = "";

	private boolean isResaleEligibleEvent = false;

	/** list of event partners **/
	private List<String> eventPartners = new ArrayList<String>(0);

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CartOffer> getOffers() {
		return offers;
	}

	/**
	 * Needs a list from setOffers first, since offers starts null.
	 */
	public void addOffer(CartOffer offer) {
		offers.add(offer);
	}

	public void setOffers(List<CartOffer> offers) {
		this.offers = offers;
	}

	public List<Fee> getTotalFees() {
		return totals;
	}

	public void addTotalFee(Fee fee) {
		totals.add(fee);
	}

	public void setTotalFees(List<Fee> fees) {
		this.totals = fees;
	}

	public List<UpsellCartItem> getUpsells() {
		return upsells;
	}

	public void setUpsells(List<UpsellCartItem> upsells) {
		this.upsells = upsells;
	}

	public int getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(int holdTime) {
		this.holdTime = holdTime;
	}

	/**
	 * Merges only the hold time; a null cart or a hold time of zero or less leaves this cart
	 * unchanged.
	 */
	public void update(Cart anotherCart) {
		if (anotherCart == null) {
			return;
		}
		// only update the hold time.
		int holdTimeSeconds = anotherCart.getHoldTime();
		if (holdTimeSeconds > 0) {
			setHoldTime(holdTimeSeconds);
		}
	}

	/** convenience method to retrieve the grand total fee. **/
	public double getGrandTotal() {
		// Every fee is scanned and each TOTAL_CHARGES match overwrites result, so the last one
		// wins; with none the total is 0. getUnpaidBalance does the same for BALANCE_DUE.
		double result = 0;
		Iterator<Fee> iter = getTotalFees().iterator();
		while (iter.hasNext()) {
			Fee fee = iter.next();
			if (FeeType.TOTAL_CHARGES.equals(fee.getType())) {
				result = fee.getAmount();
			}
		}
		return result;
	}

	/** convenience method to retrieve the unpaid balance. **/
	public double getUnpaidBalance() {
		double result = 0;
		Iterator<Fee> iter = getTotalFees().iterator();
		while (iter.hasNext()) {
			Fee fee = iter.next();
			if (FeeType.BALANCE_DUE.equals(fee.getType())) {
				result = fee.getAmount();
			}
		}
		return result;
	}

	/** get the sum of the ticket price fees. **/
	public double getTicketTotal() {
		// Adds each PRICE amount once, without the offer quantity: an offer of 2 with a PRICE fee
		// of 50 adds 50 here but 100 in getTotalFaceValue.
		double result = 0;
		Iterator<CartOffer> iter = getOffers().iterator();
		while (iter.hasNext()) {
			CartOffer offer = iter.next();
			List<Fee> theFees = offer.getFees();
			Iterator<Fee> iter2 = theFees.iterator();
			while (iter2.hasNext()) {
				Fee fee = iter2.next();
				if (fee.getType() == FeeType.PRICE) {
					result += fee.getAmount();
				}
			}
		}
		return result;
	}

	/** Retrieve total quantity. */
	public int getQuantity() {
		return quantity;
	}

	/** Set the total quantity. */
	public void setQuantity(int quantity) {
		this.quantity = quantity;

		// set available quantity to quantity if available quantity has not yet been set.
		if (availableQuantity < 0) {
			availableQuantity = quantity;
		}
	}

	/** A list of warning messages. **/
	public List<Warning> getWarnings() {
		return warnings;
	}

	/** get the quantity of tickets still available. **/
	public int getAvailableQuantity() {
		return availableQuantity;
	}

	/** set the quantity of tickets still available. **/
	public void setAvailableQuantity(int ct) {
		availableQuantity = ct;
	}

	public void setWarnings(List<Warning> warnings) {
		this.warnings = warnings;
	}

	/** A list of fees applicable to this cart. **/
	public List<Fee> getFees() {
		return fees;
	}

	public void setFees(List<Fee> fees) {
		this.fees = fees;
	}

	/** Add a single fee. **/
	public void addFee(Fee fee) {
		// A list that TmUtil.isEmpty reports empty is replaced with a new ArrayList before adding.
		if (TmUtil.isEmpty(fees)) {
			fees = new ArrayList<Fee>();
		}
		fees.add(fee);
	}

	/** Get the currency type. **/
	public String getCurrency() {
		// Falls back to USD when there are no fees; otherwise the first fee's currency stands for
		// the whole cart.
		if (TmUtil.isEmpty(fees)) {
			return "USD";
		}
		return fees.get(0).getCurrency();
	}

	public boolean containsVipTicket() {
		return containsVipTicket;
	}

	public void setContainsVipTicket(boolean isVip) {
		containsVipTicket = isVip;
	}

	public void setMixedInventory(boolean isMixed) {
		isMixedInventory = isMixed;
	}

	public boolean isMixedInventory() {
		return isMixedInventory;
	}

	public double getTotalFaceValue() {
		List<CartOffer> theOffers = getOffers();

		if (TmUtil.isEmpty(theOffers)) {
			return 0;
		}

		// iterate offers & get the Face Value
		double total = 0;
		for (CartOffer offer : theOffers) {
			List<Fee> fees = offer.getFees();
			if (TmUtil.isEmpty(fees)) {
				continue;
			}

			for (Fee fee : fees) {
				// Null fees and amounts of zero or less are skipped.
				if (fee == null || fee.getAmount() <= 0) {
					continue;
				}
				FeeType type = fee.getType();
				if (FeeType.PRICE == type || FeeType.FACE_VALUE == type || FeeType.TICKET_VALUE == type) {
					// Each unit counts: with quantity 3, a PRICE of 40 and a FACE_VALUE of 35,
					// this offer adds 120 + 105 = 225.
					total += (fee.getAmount() * offer.getQuantity());
				}
			}

		}

		// return the total
		return total;
	}

	/**
	 * Sums amount times offer quantity for fees whose type is identical (==) to feeType, with the
	 * same null and non-positive skips as getTotalFaceValue; an offer list that TmUtil.isEmpty
	 * reports empty gives 0.
	 */
	public double getFeeTotal(FeeType feeType) {
		List<CartOffer> theOffers = getOffers();

		if (TmUtil.isEmpty(theOffers)) {
			return 0;
		}

		// iterate offers & get the specified fee type
		double total = 0;
		for (CartOffer offer : theOffers) {
			List<Fee> fees = offer.getFees();
			if (TmUtil.isEmpty(fees)) {
				continue;
			}

			for (Fee fee : fees) {
				if (fee == null || fee.getAmount() <= 0) {
					continue;
				}

				if (feeType == fee.getType()) {
					total += (fee.getAmount() * offer.getQuantity());
				}
			}
		}

		return total;
	}

	public int getTotalTicketCt() {
		List<CartOffer> theOffers = getOffers();

		if (TmUtil.isEmpty(theOffers)) {
			return 0;
		}

		int total = 0;
		for (CartOffer offer : theOffers) {
			List<Fee> fees = offer.getFees();
			// Offers with no fees add nothing to the count, even if their quantity is positive.
			if (TmUtil.isEmpty(fees)) {
				continue;
			}

			total += offer.getQuantity();
		}

		return total;
	}

	public Map<String, Payment> getPaymentMap() {
		return paymentMap;
	}

	public void setPaymentMap(Map<String, Payment> paymentMap) {
		this.paymentMap = paymentMap;
	}

	public void addPayments(String creditcardTypeToken, Payment payment) {
		if (TmUtil.isEmpty(paymentMap)) {
			paymentMap = new HashMap<String, Payment>();
		}

		// The first payment stored for a token is kept; later payments with the same token are
		// ignored.
		if (!paymentMap.containsKey(creditcardTypeToken)) {
			paymentMap.put(creditcardTypeToken, payment);
		}
	}

	public String getSourceEdp() {
		return edpType;
	}

	public void setSourceEdp(String type) {
		edpType = type;
	}

	/**
	 * Replaces the default empty list outright, so a null argument leaves getEventPartners
	 * returning null.
	 */
	public void setEventPartners(List<String> eventPartnerList) {
		eventPartners = eventPartnerList;
	}

	public List<String> getEventPartners() {
		return eventPartners;
	}

	public boolean isResaleEligibleEvent() {
		return isResaleEligibleEvent;
	}

	public void setResaleEligibleEvent(boolean isResaleEligibleEvent) {
		this.isResaleEligibleEvent = isResaleEligibleEvent;
	}
}
