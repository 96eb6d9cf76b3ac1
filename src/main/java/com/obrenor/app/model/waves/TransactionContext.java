/*
 * Holds a wallet payment's transaction id and amount; it is the transactionContext part of a
 * WavesInstrument and is serialized with it.
 */
package com.obrenor.app.model.waves;

import java.io.Serializable;

public class TransactionContext implements Serializable {

	private String transactionId;
	private Amount amount;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public Amount getAmount() {
		return amount;
	}

	public void setAmount(Amount amount) {
		this.amount = amount;
	}
}
