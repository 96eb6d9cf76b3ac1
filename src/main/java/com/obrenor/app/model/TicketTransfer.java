/*
 * Describes one ticket transfer: its request and ticket tokens, the requested ticket id, the
 * recipient and the expiry date. copy builds a new instance with its own Recipient and Date, so
 * edits made to those through the copy leave the original alone.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A transfer of tickets to a recipient: its tokens, the ticket it covers and when it expires.
 */
public class TicketTransfer implements Serializable {

	private String requestTransferToken;
	private String ticketTransferToken;
	private String requestTicketId;
	private Recipient recipient;
	private Date expireDate;

	public String getRequestTransferToken() {
		return requestTransferToken;
	}

	public void setRequestTransferToken(String requestTransferToken) {
		this.requestTransferToken = requestTransferToken;
	}

	public void setTicketTransferToken(String ticketTransferToken) {
		this.ticketTransferToken = ticketTransferToken;
	}

	public void setRequestTicketId(String requestTicketId) {
		this.requestTicketId = requestTicketId;
	}

	public Recipient getRecipient() {
		return recipient;
	}

	public void setRecipient(Recipient recipient) {
		this.recipient = recipient;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	/** A copy with its own recipient, so the copy can be edited. */
	public TicketTransfer copy() {
		TicketTransfer copy = new TicketTransfer();
		copy.requestTransferToken = requestTransferToken;
		copy.ticketTransferToken = ticketTransferToken;
		copy.requestTicketId = requestTicketId;
		// A new Date with the same time, so changing the copy's date does not change the
		// original's.
		copy.expireDate = (expireDate == null) ? null : new Date(expireDate.getTime());
		// A null recipient stays null in the copy.
		if (recipient != null) {
			// Builds a fresh Recipient field by field instead of sharing the original one.
			Recipient r = new Recipient();
			r.setFname(recipient.getFname());
			r.setLname(recipient.getLname());
			r.setEmail(recipient.getEmail());
			r.setPhone(recipient.getPhone());
			r.setRegionCode(recipient.getRegionCode());
			// The Address object is passed on as it is, so the original and the copy share one
			// Address.
			r.setAddress(recipient.getAddress());
			copy.recipient = r;
		}
		return copy;
	}
}
