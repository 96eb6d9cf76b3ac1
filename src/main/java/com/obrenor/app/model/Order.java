package com.obrenor.app.model;

import com.dranotix.common.TmUtil;
import java.io.Serializable;
import java.util.List;

/**
 * An order of the member for one event: its tickets (and upsells) as purchased tickets, the
 * resale products, the display id, date, type and whether it was voided.
 */
public class Order extends AbstractEntity implements Serializable, Comparable<Order> {

	private String userId;
	private String displayId;
	private String secnamDescriptorE;
	private String secnamDescriptorF;
	private long date;
	private boolean voided;
	private List<PurchasedTicket> purchasedTickets;
	private List<PurchasedTicket> tickets;
	private OrderType orderType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getSecnamDescriptorE() {
		return secnamDescriptorE;
	}

	public void setSecnamDescriptorE(String secnamDescriptorE) {
		this.secnamDescriptorE = secnamDescriptorE;
	}

	public String getSecnamDescriptorF() {
		return secnamDescriptorF;
	}

	public void setSecnamDescriptorF(String secnamDescriptorF) {
		this.secnamDescriptorF = secnamDescriptorF;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isVoided() {
		return voided;
	}

	public void setVoided(boolean voided) {
		this.voided = voided;
	}

	public List<PurchasedTicket> getPurchasedTickets() {
		return purchasedTickets;
	}

	public void setPurchasedTickets(List<PurchasedTicket> purchasedTickets) {
		this.purchasedTickets = purchasedTickets;
	}

	public List<PurchasedTicket> getTickets() {
		return tickets;
	}

	public void setTickets(List<PurchasedTicket> tickets) {
		this.tickets = tickets;
	}

	/** Where an order was bought. The DB stores the constant's name; the TAP text maps through getOrderType. */
	public enum OrderType {
		HOST_PRIMARY, COP_SECONDARY;

		/** The type for a name, ignoring case and blanks; unknown text gives HOST_PRIMARY. */
		public static OrderType getOrderType(String value) {
			if (value != null) {
				String key = value.trim().replace(' ', '_');
				for (OrderType type : values()) {
					if (type.name().equalsIgnoreCase(key)) {
						return type;
					}
				}
			}
			return HOST_PRIMARY;
		}

		public static boolean isResale(OrderType type) {
			return type == COP_SECONDARY;
		}
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = TmUtil.isEmpty(orderType) ? OrderType.HOST_PRIMARY : OrderType.getOrderType(orderType);
	}

	public boolean isResale() {
		return OrderType.isResale(orderType);
	}

	public int getPurchasedTicketCount() {
		return (purchasedTickets == null) ? 0 : purchasedTickets.size();
	}

	/** Orders sort by date, oldest first. */
	@Override
	public int compareTo(Order another) {
		return (date < another.date) ? -1 : ((date == another.date) ? 0 : 1);
	}

	/** True when the order has an id to be stored under. */
	public boolean hasData() {
		return !TmUtil.isEmpty(getId());
	}

	@Override
	public String toString() {
		return "<order id=" + getId() + ", displayId=" + displayId + ", type=" + orderType + ", voided=" + voided
				+ ", tickets=" + getPurchasedTicketCount() + ">";
	}
}
