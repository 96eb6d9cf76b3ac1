/*
 * One upsell item for a cart: its texts, type and price, the quantity held, and the quantity being
 * chosen. It also stores the min, max, exact and multiple limits on that choice. The limits are
 * only stored here, and no setter checks newQuantity against them. matches() decides whether two
 * instances describe the same upsell.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * An upsell (parking, concession) offered for or held in a cart. newQuantity is the quantity the
 * user is choosing on screen.
 */
public class UpsellCartItem implements Serializable {

	private String id;
	private String title;
	private String summary;
	private String detail;
	private TicketType type;
	private Price price;
	private int quantity;
	/**
	 * Separate from quantity: setting one never changes the other.
	 */
	private int newQuantity;
	private int minQuantity;
	private int maxQuantity;
	/**
	 * All limits are 0 when never set, and nothing here tells 0 apart from no limit.
	 */
	private int exactQuantity;
	private int quantityMultiple;
	private int cartItemId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public TicketType getType() {
		return type;
	}

	public void setType(TicketType type) {
		this.type = type;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getNewQuantity() {
		return newQuantity;
	}

	public void setNewQuantity(int newQuantity) {
		this.newQuantity = newQuantity;
	}

	public int getMinQuantity() {
		return minQuantity;
	}

	public void setMinQuantity(int minQuantity) {
		this.minQuantity = minQuantity;
	}

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(int maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	public int getExactQuantity() {
		return exactQuantity;
	}

	public void setExactQuantity(int exactQuantity) {
		this.exactQuantity = exactQuantity;
	}

	public int getQuantityMultiple() {
		return quantityMultiple;
	}

	public void setQuantityMultiple(int quantityMultiple) {
		this.quantityMultiple = quantityMultiple;
	}

	public void setCartItemId(int cartItemId) {
		this.cartItemId = cartItemId;
	}

	/** True when both are the same upsell: same type and title (ignoring case), or the same id. */
	public boolean matches(UpsellCartItem other) {
		if (other == null) {
			return false;
		}
		// type is compared with ==, so two null types also count as equal. title must be non-null
		// on this side, while a null other title just fails equalsIgnoreCase. For example, the
		// same type with titles "Lot A" and "lot a" match even when their ids differ.
		if (type == other.type && title != null && title.equalsIgnoreCase(other.title)) {
			return true;
		}
		// This is the fallback when the type or title differ: equal non-null ids match. A null id
		// here never matches, not even another null id.
		return id != null && id.equals(other.id);
	}
}
