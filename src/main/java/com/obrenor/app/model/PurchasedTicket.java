/*
 * Holds one purchased item of an order and keeps its transfer and resale state in an EnumSet of
 * Eligibility, which also converts to and from an int bit mask. setTransferStatus and
 * setResaleStatus each clear their whole group before adding the new state, so the set keeps one
 * state per group as long as it changes only through them. setVoided keeps the VOIDED state in
 * step with the voided field. Seat ids are stored both raw and prefixed with the event id, and the
 * prefixed form is part of the unique ticket key. Fees collect in a lazily created list, and
 * getTotalFees sums all of them except the price-type fees.
 */
package com.obrenor.app.model;

import com.dranotix.common.TmUtil;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * One ticket or upsell of an order: seat, barcode, descriptions, fees, and its eligibility for
 * transfer and resale. The eligibility is a set: one transfer status, one resale status, plus
 * flags such as VOIDED or THIRD_PARTY_INVENTORY.
 */
public class PurchasedTicket extends AbstractEntity implements Serializable, Comparable<PurchasedTicket> {

	private String eventTapId;
	private String eventRowId;
	private String orderNumber;
	private String orderDisplayNumber;
	private String username;
	private String section;
	private String row;
	private String seat;
	private String ticketTypeId;
	private String ticketTypeDescription;
	private String shortDescription;
	private String longDescription;
	private String barcodeId;
	private String barcodeURL;
	private String barcodeSignature;
	private String barcodeDisplayDate;
	private String eventCode;
	private String eventHost;
	private String portal;
	private String portalDisplay;
	private String exitPortal;
	private String postRequestId;
	private String postingId;
	private String productId;
	private String secnamDescriptorE;
	private String secnamDescriptorF;
	private TicketType type;
	private DeliveryOption deliveryOption;
	/**
	 * May be null; getTransferRequestToken checks for that before reading the token.
	 */
	private TicketTransfer transferRequest;
	private Order.OrderType orderType;
	/**
	 * The only value compareTo looks at when sorting tickets.
	 */
	private int seatIndex;
	/**
	 * Starts at 1 rather than 0; the class only stores it and hands it back.
	 */
	private int seatIncrement = 1;
	/**
	 * Never left unset by a null: setGA turns a null Boolean into false.
	 */
	private boolean GA;
	private boolean resale;
	private boolean voided;
	private boolean requestBarcode;
	private Date voidedDate;
	private double taxes;
	/**
	 * Null until setFees or the first addFee; getFees returns this list itself, so a caller that
	 * changes it changes the ticket.
	 */
	private List<Fee> fees;

	public String getEventTapId() {
		return eventTapId;
	}

	public void setEventTapId(String eventTapId) {
		this.eventTapId = eventTapId;
	}

	public String getEventRowId() {
		return eventRowId;
	}

	public void setEventRowId(String eventRowId) {
		this.eventRowId = eventRowId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderDisplayNumber() {
		return orderDisplayNumber;
	}

	public void setOrderDisplayNumber(String orderDisplayNumber) {
		this.orderDisplayNumber = orderDisplayNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getTicketTypeId() {
		return ticketTypeId;
	}

	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}

	public String getTicketTypeDescription() {
		return ticketTypeDescription;
	}

	public void setTicketTypeDescription(String ticketTypeDescription) {
		this.ticketTypeDescription = ticketTypeDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getBarcodeId() {
		return barcodeId;
	}

	public void setBarcodeId(String barcodeId) {
		this.barcodeId = barcodeId;
	}

	public String getBarcodeURL() {
		return barcodeURL;
	}

	public void setBarcodeURL(String barcodeURL) {
		this.barcodeURL = barcodeURL;
	}

	public void setBarcodeSignature(String barcodeSignature) {
		this.barcodeSignature = barcodeSignature;
	}

	public String getBarcodeDisplayDate() {
		return barcodeDisplayDate;
	}

	public void setBarcodeDisplayDate(String barcodeDisplayDate) {
		this.barcodeDisplayDate = barcodeDisplayDate;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventHost() {
		return eventHost;
	}

	public void setEventHost(String eventHost) {
		this.eventHost = eventHost;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getPortalDisplay() {
		return portalDisplay;
	}

	public void setPortalDisplay(String portalDisplay) {
		this.portalDisplay = portalDisplay;
	}

	public void setExitPortal(String exitPortal) {
		this.exitPortal = exitPortal;
	}

	public String getPostRequestId() {
		return postRequestId;
	}

	public void setPostRequestId(String postRequestId) {
		this.postRequestId = postRequestId;
	}

	public String getPostingId() {
		return postingId;
	}

	public void setPostingId(String postingId) {
		this.postingId = postingId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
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

	public TicketType getType() {
		return type;
	}

	public void setType(TicketType type) {
		this.type = type;
	}

	public DeliveryOption getDeliveryOption() {
		return deliveryOption;
	}

	public void setDeliveryOption(DeliveryOption deliveryOption) {
		this.deliveryOption = deliveryOption;
	}

	public TicketTransfer getTransferRequest() {
		return transferRequest;
	}

	public void setTransferRequest(TicketTransfer transferRequest) {
		this.transferRequest = transferRequest;
	}

	public Order.OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(Order.OrderType orderType) {
		this.orderType = orderType;
	}

	public int getSeatIndex() {
		return seatIndex;
	}

	public void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}

	public int getSeatIncrement() {
		return seatIncrement;
	}

	public void setSeatIncrement(int seatIncrement) {
		this.seatIncrement = seatIncrement;
	}

	public boolean isGA() {
		return GA;
	}

	public boolean isResale() {
		return resale;
	}

	public void setResale(boolean resale) {
		this.resale = resale;
	}

	public boolean isVoided() {
		return voided;
	}

	public void setRequestBarcode(boolean requestBarcode) {
		this.requestBarcode = requestBarcode;
	}

	public Date getVoidedDate() {
		return voidedDate;
	}

	public void setVoidedDate(Date voidedDate) {
		this.voidedDate = voidedDate;
	}

	public void setTaxes(double taxes) {
		this.taxes = taxes;
	}

	public List<Fee> getFees() {
		return fees;
	}

	public void setFees(List<Fee> fees) {
		this.fees = fees;
	}

	/** Transfer and resale states of a ticket. NOT_AVAILABLE must stay first: screens use ordinals as offsets from it. */
	public enum Eligibility {
		/**
		 * Declaration order fixes each ordinal and therefore each bit, so inserting or reordering
		 * constants changes the meaning of masks already stored. An int has bits 0 to 31, and Java
		 * takes a shift distance mod 32, so a 33rd constant would reuse bit 0.
		 */
		NOT_AVAILABLE, AVAILABLE, PENDING, COMPLETE, ATTEMPT_TO_CANCEL,
		AVAILABLE_RESALE, NOT_AVAILABLE_RESALE, WAITING_LISTED_FOR_SALE, LISTED_FOR_SALE,
		WAITING_EDIT_LISTED_FOR_SALE, EDIT_RESALE, REMOVE_RESALE, PENDING_CANCELED, PENDING_SOLD, SOLD,
		/**
		 * VOIDED has ordinal 15 and flag 32768, and THIRD_PARTY_INVENTORY has 16 and 65536;
		 * neither belongs to the transfer or the resale group.
		 */
		VOIDED, THIRD_PARTY_INVENTORY;

		/** The bit of this state in the TRANSFER_STATUS mask stored for a ticket. */
		public final int flag = 1 << ordinal();

		/** The mask of a set of states. */
		public static int toFlags(Set<Eligibility> eligibility) {
			int flags = 0;
			// A null set gives 0, the same mask as an empty set.
			if (eligibility != null) {
				for (Eligibility e : eligibility) {
					// OR-ing the bits means order does not matter; e.g. {AVAILABLE, VOIDED} gives
					// 2 | 32768 = 32770.
					flags |= e.flag;
				}
			}
			return flags;
		}

		/** The states of a mask. */
		public static EnumSet<Eligibility> fromFlags(int flags) {
			// Starts empty, so a mask of 0 gives an empty set.
			EnumSet<Eligibility> result = EnumSet.noneOf(Eligibility.class);
			for (Eligibility e : values()) {
				// Tests each known bit, so bits above 16 match no constant and are dropped;
				// fromFlags(32770) gives {AVAILABLE, VOIDED}, and toFlags of that set returns
				// 32770 again.
				if ((flags & e.flag) != 0) {
					result.add(e);
				}
			}
			return result;
		}
	}

	/** The transfer states, in the order screens evaluate them. */
	public static final Eligibility[] transferFeature = { Eligibility.NOT_AVAILABLE, Eligibility.AVAILABLE,
			Eligibility.PENDING, Eligibility.COMPLETE, Eligibility.ATTEMPT_TO_CANCEL };

	/** The resale states, in the order screens evaluate them. */
	public static final Eligibility[] resaleFeature = { Eligibility.AVAILABLE_RESALE, Eligibility.NOT_AVAILABLE_RESALE,
			Eligibility.WAITING_LISTED_FOR_SALE, Eligibility.LISTED_FOR_SALE, Eligibility.WAITING_EDIT_LISTED_FOR_SALE,
			Eligibility.EDIT_RESALE, Eligibility.REMOVE_RESALE, Eligibility.PENDING_CANCELED, Eligibility.PENDING_SOLD,
			Eligibility.SOLD };

	/**
	 * Never null: it starts empty, and setEligibility swaps a null argument for an empty set.
	 */
	private EnumSet<Eligibility> eligibility = EnumSet.noneOf(Eligibility.class);
	/**
	 * The last state passed to setTransferStatus. It is kept apart from the set so that the next
	 * call can remove it even when it lies outside transferFeature. setEligibility does not update
	 * it.
	 */
	private Eligibility transferStatus;
	/**
	 * The last state passed to setResaleStatus, used the same way as transferStatus and likewise
	 * left alone by setEligibility.
	 */
	private Eligibility resaleStatus;
	private String seatId;
	private String tapSeatId;
	private String sixLine;

	/**
	 * Returns the live set, not a copy, so changes made by the caller change this ticket.
	 */
	public EnumSet<Eligibility> getEligibilityStatus() {
		return eligibility;
	}

	public boolean hasEligibility(Eligibility e) {
		return eligibility.contains(e);
	}

	/**
	 * A null state is ignored, which lets replaceStatus clear a group by being passed null.
	 */
	public void addEligibility(Eligibility e) {
		if (e != null) {
			eligibility.add(e);
		}
	}

	/** Replaces all states; null clears them. */
	public void setEligibility(EnumSet<Eligibility> eligibility) {
		// Copies the argument, so later changes to the caller's EnumSet do not reach the ticket.
		// copyOf of an EnumSet works even when that set is empty. transferStatus and resaleStatus
		// keep their old values.
		this.eligibility = (eligibility == null) ? EnumSet.noneOf(Eligibility.class) : EnumSet.copyOf(eligibility);
	}

	/**
	 * Behaves exactly like setEligibility.
	 */
	public void replaceEligibility(EnumSet<Eligibility> eligibility) {
		setEligibility(eligibility);
	}

	public Eligibility getTransferStatus() {
		return transferStatus;
	}

	/** Sets the transfer state, replacing any earlier transfer state in the eligibility set. */
	public void setTransferStatus(Eligibility status) {
		// Removing the previous status first covers a status outside the transfer group, which
		// replaceStatus would not clear.
		if (transferStatus != null) {
			eligibility.remove(transferStatus);
		}
		// Clears every transfer state, then adds the new one; a null status leaves no transfer
		// state. E.g. with AVAILABLE set, setTransferStatus(PENDING) removes AVAILABLE and adds
		// PENDING, while resale states and VOIDED stay.
		replaceStatus(transferFeature, status);
		transferStatus = status;
	}

	public Eligibility getResaleStatus() {
		return resaleStatus;
	}

	/** Sets the resale state, replacing any earlier resale state in the eligibility set. */
	public void setResaleStatus(Eligibility status) {
		// Drops the previous resale status even when it is not one of the resaleFeature states.
		if (resaleStatus != null) {
			eligibility.remove(resaleStatus);
		}
		// Clears all ten resale states, then adds the new one, unless it is null.
		replaceStatus(resaleFeature, status);
		resaleStatus = status;
	}

	/** Tickets sort by seat index. */
	@Override
	public int compareTo(PurchasedTicket another) {
		// Uses a three-way comparison instead of subtraction, so large or negative indexes cannot
		// overflow; e.g. 3 against 7 gives -1, and equal indexes give 0.
		return (seatIndex < another.seatIndex) ? -1 : ((seatIndex == another.seatIndex) ? 0 : 1);
	}

	/**
	 * Removes every state of the group from the set, then adds status through addEligibility,
	 * which skips null.
	 */
	private void replaceStatus(Eligibility[] group, Eligibility status) {
		for (Eligibility e : group) {
			eligibility.remove(e);
		}
		addEligibility(status);
	}

	/** Voided tickets also carry the VOIDED state. */
	public void setVoided(boolean voided) {
		// Changes the flag and the VOIDED state together, so hasEligibility(VOIDED) matches
		// isVoided() until setEligibility replaces the set.
		this.voided = voided;
		if (voided) {
			eligibility.add(Eligibility.VOIDED);
		} else {
			eligibility.remove(Eligibility.VOIDED);
		}
	}

	public void setGA(Boolean GA) {
		// Null counts as false, so a null Boolean is never unboxed.
		this.GA = (GA != null) && GA;
	}

	/** The seat id as TAP knows it. */
	public String getTAPSeatId() {
		return tapSeatId;
	}

	/** The seat id made unique across events: "eventId:seatId", or the seat id alone without an event id. */
	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String eventId, String seatId) {
		// The raw id is kept as given, even when it is empty.
		this.tapSeatId = seatId;
		// An empty seat id is stored unchanged, with no event prefix.
		if (TmUtil.isEmpty(seatId)) {
			this.seatId = seatId;
		} else {
			// E.g. eventId "E1" and seatId "12" give "E1:12", while an empty eventId gives "12".
			this.seatId = TmUtil.isEmpty(eventId) ? seatId : eventId + ":" + seatId;
		}
	}

	/** Identifies the ticket across requests: order number and seat id. */
	public String getUniqueTicketKey() {
		// String concatenation turns a null part into the text "null"; e.g. order "A1" with seat
		// id "E1:12" gives "A1|E1:12".
		return orderNumber + "|" + seatId;
	}

	public String get6Line() {
		return sixLine;
	}

	public void set6Line(String sixLine) {
		this.sixLine = sixLine;
	}

	public boolean hasPortalDisplay() {
		return !TmUtil.isEmpty(portalDisplay);
	}

	/** True when the barcode has to be fetched again. */
	public boolean requestBarcode() {
		return requestBarcode;
	}

	/** The transfer token of the ticket's transfer request, or null without one. */
	public String getTransferRequestToken() {
		return (transferRequest == null) ? null : transferRequest.getRequestTransferToken();
	}

	public void addFee(Fee fee) {
		// Null fees are dropped here, so a null can enter the list only through setFees.
		if (fee == null) {
			return;
		}
		// The list is created on the first added fee.
		if (fees == null) {
			fees = new ArrayList<Fee>();
		}
		fees.add(fee);
	}

	/**
	 * The fees of the ticket added up, the ticket price itself (PRICE, FACE_VALUE, TICKET_VALUE)
	 * left out; null when the ticket has no such fee.
	 */
	public Fee getTotalFees() {
		// A null list gives null. So does a list holding only null or price-type fees, because
		// total is never created.
		if (fees == null) {
			return null;
		}
		Fee total = null;
		for (Fee fee : fees) {
			if (fee == null || fee.getType() == FeeType.PRICE || fee.getType() == FeeType.FACE_VALUE
					|| fee.getType() == FeeType.TICKET_VALUE) {
				continue;
			}
			// The total is created at the first counted fee and takes that fee's currency.
			if (total == null) {
				total = new Fee(FeeType.FEES);
				total.setCurrency(fee.getCurrency());
			}
			// Each counted amount is added to the running total; e.g. next to a PRICE of 50.0,
			// fees of 5.0 and 2.5 add 7.5, and the PRICE is skipped.
			total.setAmount(total.getAmount() + fee.getAmount());
		}
		return total;
	}

	@Override
	public String toString() {
		// Prints the identifying fields plus the eligibility set, using EnumSet's own toString.
		return "<ticket order=" + orderNumber + ", seatId=" + seatId + ", type=" + type + ", eligibility=" + eligibility + ">";
	}
}
