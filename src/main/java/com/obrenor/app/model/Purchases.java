/*
 * Wraps a list of purchases; the list is null until set, and the getter returns that same list.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Purchases implements Serializable {

	private ArrayList<Purchase> purchaseList;

	public ArrayList<Purchase> getPurchaseList() {
		return purchaseList;
	}

	public void setPurchaseList(ArrayList<Purchase> purchaseList) {
		this.purchaseList = purchaseList;
	}
}
