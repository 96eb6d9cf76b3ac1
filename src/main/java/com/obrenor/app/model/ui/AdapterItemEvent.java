/*
 * Wraps either one event or a dated section header as a row of a sectioned event list, with ticket
 * and upsell counts per order. Rows are ordered by getDate, so headers and events interleave by
 * time when a list is sorted.
 */
package com.obrenor.app.model.ui;

import com.obrenor.app.model.Event;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdapterItemEvent implements Comparable<AdapterItemEvent> {

	public static final int TYPE_SECTION_HEADER = 0;
	public static final int TYPE_SECTION_ELEMENT = 1;

	private int type = TYPE_SECTION_ELEMENT;
	private Event event;
	private String section = "";
	private Map<String, OrderQuantity> orderQuantityMap = new HashMap<String, AdapterItemEvent.OrderQuantity>();
	private long date;
	private int orderCount;

	
	private class OrderQuantity {
		int upsell = 0;
		int ticket = 0;

		public OrderQuantity(int upsell, int ticket) {
			super();
			this.upsell = upsell;
			this.ticket = ticket;
		}

	}

	public AdapterItemEvent(Event event, String section) {
		super();
		this.event = event;
		this.section = section;
		orderQuantityMap = new HashMap<String, AdapterItemEvent.OrderQuantity>();
		setType(TYPE_SECTION_ELEMENT);
	}
	
	/**
	 * Takes the ticket count first, while OrderQuantity takes the upsell count first; the swapped
	 * order here keeps each count in its own field. A repeated order id replaces the earlier
	 * counts.
	 */
	public void putOrderQuantity(String orderId, int ticketCount, int upsellCount) {
		OrderQuantity quantity = new OrderQuantity(upsellCount, ticketCount);
		orderQuantityMap.put(orderId, quantity);
	}
	
	public AdapterItemEvent(Event event, String section, int orderCount) {
		this(event, section);
		this.orderCount = orderCount;
		orderQuantityMap = new HashMap<String, AdapterItemEvent.OrderQuantity>();
	}
	
	/**
	 * Builds a header row; it has no event, so getEvent returns null for it.
	 */
	public AdapterItemEvent(long date, String section) {
		super();
		this.section = section;
		this.date = date;
		setType(TYPE_SECTION_HEADER);
	}

	private void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Event getEvent() {
		return event;
	}
	
	public String getSection() {
		return section;
	}

	public boolean isSectionSame(String section){
		return this.section.equals(section); 
	}
	
	public boolean isSectionHeader(){
		if (getType() != TYPE_SECTION_ELEMENT)
			return true;
		
		return false;
	}
	
	/**
	 * A header's unset date is replaced once by Event.getLaterDate and then kept. Events with no
	 * start date, or one at or before the epoch, also take that date, so they sort as late.
	 */
	public long getDate(){
		if(isSectionHeader()){
			if (date<=0){
				date = Event.getLaterDate().getTime();
			}
			return date;
		}else{
			// Events without a valid start date sort as late
			Date d = event.getStartDate();
			if(d!=null){
				if(d.getTime()<=0)
					d = Event.getLaterDate();
			}else{
				d = Event.getLaterDate();
			}
			return d.getTime();
		}
	}
	
	/**
	 * Equal dates give 0, so a header and an event at the same instant keep their list order under
	 * a stable sort.
	 */
	@Override
	public int compareTo(AdapterItemEvent another) {
		if (getDate() > another.getDate()) {
			return 1;
		} else if (getDate() < another.getDate()) {
			return -1;
		} else {
			return 0;
		}
	}

	public int getOrderCount() {
		return orderCount;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (type == TYPE_SECTION_ELEMENT) {
			sb.append("event:"+getEvent() + ", section=" + section+ ", orderCount=" + orderCount);
		} else if (type == TYPE_SECTION_HEADER) {
			sb.append("header:"+ "section=" + section);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Unknown order ids give 0 rather than failing.
	 */
	public int getNumberOfTickets(String orderId){
		OrderQuantity orderQuantity = orderQuantityMap.get(orderId);
		if(orderQuantity==null)
			return 0;
		
		return orderQuantity.ticket;
	}
	
	
	public int getNumberOfUpsells(String orderId) {
		OrderQuantity orderQuantity = orderQuantityMap.get(orderId);
		if(orderQuantity==null)
			return 0;
		
		return orderQuantity.upsell;
	}
}
