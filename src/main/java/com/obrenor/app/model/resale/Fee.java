/*
 * Describes one charge by FeeType, amount, tax, currency and text. compareTo orders fees by the
 * declaration order of FeeType, so reordering that enum changes how fee lists sort.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.Price;
import java.io.Serializable;

/**
 * An amount of one FeeType in a currency, with the tax on it. Fees sort by type.
 */
public class Fee implements Serializable, Comparable<Fee> {

	private FeeType type;
	/**
	 * amount and tax are separate doubles; setPrice writes amount but leaves tax as it was.
	 */
	private double amount;
	private double tax;
	private String currency;
	private String description;

	public FeeType getType() {
		return type;
	}

	public void setType(FeeType type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Fee() {
	}

	public Fee(FeeType type) {
		this.type = type;
	}

	/** Takes amount and currency from the price; a null price changes nothing. */
	public void setPrice(Price price) {
		if (price != null) {
			this.amount = price.getAmount();
			this.currency = price.getCurrency();
		}
	}

	@Override
	public int compareTo(Fee another) {
		// A null type maps to Integer.MAX_VALUE, so typeless fees sort after every typed one; for
		// example, PRICE (ordinal 0) comes before TAX (ordinal 13). another must not be null,
		// since another.type is read.
		int mine = (type == null) ? Integer.MAX_VALUE : type.ordinal();
		int theirs = (another.type == null) ? Integer.MAX_VALUE : another.type.ordinal();
		// Two fees of the same type compare as 0 whatever their amounts.
		return (mine < theirs) ? -1 : ((mine == theirs) ? 0 : 1);
	}

	@Override
	public String toString() {
		return "<fee type=" + type + ", amount=" + amount + ", currency=" + currency + ">";
	}
}
