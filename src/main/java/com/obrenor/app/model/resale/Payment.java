/*
 * Records one payment against the cart: an amount, voucher and provider ids, a type string and a
 * numeric id, all kept through plain accessors.
 */
package com.obrenor.app.model.resale;

import java.io.Serializable;

/**
 * A payment applied to the cart (e.g. a voucher).
 */
public class Payment implements Serializable {

	/**
	 * Holds 0.0 until set, as the field is a primitive double.
	 */
	private double amount;
	private String voucherId;
	private String providerId;
	private String type;
	/**
	 * An int that is 0 until set, so here 0 cannot be told apart from "not set".
	 */
	private int paymentId;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}
}
