package com.obrenor.app.model;

/**
 * How a payment method pays. The code is the type's text in the TAP wallet responses.
 */
public enum PaymentType {


	CREDIT_CARD("credit_card"), DEBIT("debit"), ACH_ACCOUNT("ach_account"), GOOGLE_WALLET("google_wallet");

	private final String paymentCode;

	PaymentType(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	/** The type for a code or constant name, ignoring case; null for empty or unknown text. */
	public static PaymentType getValue(String value) {
		if (value != null) {
			for (PaymentType type : values()) {
				if (type.paymentCode.equalsIgnoreCase(value.trim()) || type.name().equalsIgnoreCase(value.trim())) {
					return type;
				}
			}
		}
		return null;
	}
}
