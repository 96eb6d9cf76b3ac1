package com.obrenor.app.model.waves;

import java.io.Serializable;

/**
 * The card behind a wallet payment: its funding method, last four digits and billing address.
 */
public class FundingSourceDetails implements Serializable {

	private String fundingMethod;
	private String last4;
	private BillingAddress billingAddress;

	public String getFundingMethod() {
		return fundingMethod;
	}

	public void setFundingMethod(String fundingMethod) {
		this.fundingMethod = fundingMethod;
	}

	public String getLast4() {
		return last4;
	}

	public void setLast4(String last4) {
		this.last4 = last4;
	}

	public BillingAddress getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(BillingAddress billingAddress) {
		this.billingAddress = billingAddress;
	}
}
