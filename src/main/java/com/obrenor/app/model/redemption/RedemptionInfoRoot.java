/*
 * Jackson reads only the order number from JSON. The RedemptionInfo and Cart are attached
 * afterwards by other code through the two setters, so both stay null until then.
 */
package com.obrenor.app.model.redemption;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obrenor.app.model.Cart;
import java.io.Serializable;

/**
 * A redemption offer: its info and the cart the redemption created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedemptionInfoRoot implements Serializable {


	@JsonIgnore
	private RedemptionInfo redemptionInfo;

	@JsonIgnore
	private Cart cart;

	/**
	 * This is the only field bound from JSON, and a missing key leaves it null.
	 */
	@JsonProperty("order_number")
	private String orderNumber;

	public RedemptionInfo getRedemptionInfo() {
		return redemptionInfo;
	}

	@JsonIgnore
	public void setRedemptionInfo(RedemptionInfo redemptionInfo) {
		this.redemptionInfo = redemptionInfo;
	}

	public Cart getCart() {
		return cart;
	}

	@JsonIgnore
	public void setCart(Cart cart) {
		this.cart = cart;
	}

	public String getOrderNumber() {
		return orderNumber;
	}
}
