/*
 * A ticket promotion: its id, name, info text, link, labels and prompt id. The link and the labels
 * have setters only, and the user password has a getter but no setter, so nothing in this class
 * assigns it.
 */
package com.obrenor.app.model;

import java.io.Serializable;

public class TicketPromo implements Serializable {

	private String promoId;
	private String promoName;
	private String infoText;
	private String link;
	private String linkLabel;
	private String textLabel;
	private String userPassword;
	/**
	 * An int, so it reads 0 until setPromoPromptId is called.
	 */
	private int promoPromptId;

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getPromoName() {
		return promoName;
	}

	public void setPromoName(String promoName) {
		this.promoName = promoName;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLinkLabel(String linkLabel) {
		this.linkLabel = linkLabel;
	}

	public void setTextLabel(String textLabel) {
		this.textLabel = textLabel;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public int getPromoPromptId() {
		return promoPromptId;
	}

	public void setPromoPromptId(int promoPromptId) {
		this.promoPromptId = promoPromptId;
	}
}
