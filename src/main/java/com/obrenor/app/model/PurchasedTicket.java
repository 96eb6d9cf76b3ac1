package com.obrenor.app.model;

public class PurchasedTicket {

	public enum Eligibility {
	}
}
