/*
 * Keeps two lists of PaymentMethod, the member's stored instruments and the options the cart
 * accepts, each null until set.
 */
package com.obrenor.app.model.resale;

import com.obrenor.app.model.PaymentMethod;
import java.io.Serializable;
import java.util.List;

/**
 * The payment instruments stored for the member and the payment options the cart accepts.
 */
public class CartPaymentOptions implements Serializable {

	/**
	 * The getters return the stored lists themselves rather than copies, so edits made through
	 * them change this object.
	 */
	private List<PaymentMethod> paymentInstruments;
	private List<PaymentMethod> paymentOptions;

	public List<PaymentMethod> getPaymentInstruments() {
		return paymentInstruments;
	}

	public void setPaymentInstruments(List<PaymentMethod> paymentInstruments) {
		this.paymentInstruments = paymentInstruments;
	}

	public List<PaymentMethod> getPaymentOptions() {
		return paymentOptions;
	}

	public void setPaymentOptions(List<PaymentMethod> paymentOptions) {
		this.paymentOptions = paymentOptions;
	}
}
