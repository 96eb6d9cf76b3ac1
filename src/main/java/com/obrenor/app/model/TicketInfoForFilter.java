package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A ticket type of an event with its promo label, for the ticket-type filter.
 */
public class TicketInfoForFilter implements Serializable {


	private final Ticket ticket;
	private final String promoLabel;

	public TicketInfoForFilter(Ticket ticket, String promoLabel) {
		this.ticket = ticket;
		this.promoLabel = promoLabel;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public String getPromoLabel() {
		return promoLabel;
	}
}
