package com.obrenor.app.model.resale;

import java.io.Serializable;

/**
 * Proof for one payment instrument of a resale order: the certificate, the encrypted security
 * code and the instrument's wallet token.
 */
public class PaymentInstrumentValidation implements Serializable {

	private String certificateId;
	private String encryptedValidation;
	private String walletToken;

	public String getCertificateId() {
		return certificateId;
	}

	public void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}

	public String getEncryptedValidation() {
		return encryptedValidation;
	}

	public void setEncryptedValidation(String encryptedValidation) {
		this.encryptedValidation = encryptedValidation;
	}

	public String getWalletToken() {
		return walletToken;
	}

	public void setWalletToken(String walletToken) {
		this.walletToken = walletToken;
	}
}
