package com.obrenor.app.model.ui;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;

/**
 * A row of the order list: one order of an event with its ticket count. A header row carries
 * the event and no order.
 */
public class AdapterOrderEvent {

	private Event event;
	private Order order;
	private int ticketsCount;

	public AdapterOrderEvent(Event event, Order order, int ticketsCount) {
		this.event = event;
		this.order = order;
		this.ticketsCount = ticketsCount;
	}

	public Event getEvent() {
		return event;
	}

	public Order getOrder() {
		return order;
	}

	public int getTicketsCount() {
		return ticketsCount;
	}
}
