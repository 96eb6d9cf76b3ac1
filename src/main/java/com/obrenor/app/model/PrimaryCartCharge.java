/*
 * One charge of a primary cart: its fee type, price, tax and quantity. The class has setters only,
 * so nothing here reads the values back.
 */
package com.obrenor.app.model;

import com.obrenor.app.model.resale.FeeType;
import java.io.Serializable;

public class PrimaryCartCharge implements Serializable {

	private FeeType type;
	private double price;
	private double tax;
	private int quantity;

	public void setType(FeeType type) {
		this.type = type;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
