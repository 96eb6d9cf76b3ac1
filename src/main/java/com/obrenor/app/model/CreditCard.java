package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A card type the checkout accepts: its id, type name, code and image.
 */
public class CreditCard implements Serializable {

	private String id;
	private String cardType;
	private String code;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
