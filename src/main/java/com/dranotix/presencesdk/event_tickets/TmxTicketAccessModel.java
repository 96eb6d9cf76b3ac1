/*
 * Holds the ticket list for the ticket-access screen and derives two lists from it:
 * availableTickets, the tickets that pass the availability rules, and vouchers, the tickets that
 * carry added values. The constructor and swapTickets both rebuild these lists. The model also
 * tracks the selected position, background image URL and VIP color, whose update methods return
 * true only when the value really changes, so callers redraw only then.
 */
package com.dranotix.presencesdk.event_tickets;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class TmxTicketAccessModel {

  private List<TmxEventTicketsResponseBody.EventTicket> tickets;
  private List<TmxEventTicketsResponseBody.EventTicket> vouchers;
  /**
   * Allocated once and cleared in place, so a list returned by getAvailableTickets reflects later
   * swaps.
   */
  private List<TmxEventTicketsResponseBody.EventTicket> availableTickets = new ArrayList<>();
  private String[] tabTitles;

  /**
   * After construction this indexes availableTickets, not the full list; updateTicketPosition
   * stores whatever index it is given, and swapTickets leaves it unchanged.
   */
  private int ticketPosition;
  private String imageUrl;
  private int vipColor;

  TmxTicketAccessModel(String[] tabTitles, List<TmxEventTicketsResponseBody.EventTicket> tickets, int ticketPosition) {
    this.tabTitles = tabTitles;
    this.tickets = tickets;
    filterTickets(tickets);
    createVouchers();
    // The position passed in indexes the full list. Example: tickets [A, B, C] with B filtered out
    // and position 2 (C) becomes 1.
    this.ticketPosition = convertAllToAvailableTicketsPosition(ticketPosition);
  }

  /**
   * Updates the image url and returns true if not null, not empty and not already displayed.
   */
  boolean updateImageUrl(String newUrl) {
    if (newUrl == null) {
      return false;
    }

    if (!newUrl.isEmpty() && !newUrl.equals(imageUrl)) {
      this.imageUrl = newUrl;
      return true;
    }
    return false;
  }

  String getImageUrl() {
    return imageUrl;
  }

  /**
   * Updates the vip color and returns true if valid and not already displayed.
   */
  boolean updateVipColor(int newColor) {
    // 0 and -1 count as no color. vipColor starts at 0, so the first accepted color always returns
    // true.
    if (newColor == 0 || newColor == -1) {
      return false;
    }

    if (newColor != vipColor) {
      vipColor = newColor;
      return true;
    }
    return false;
  }

  int getVipColor() {
    return vipColor;
  }

  void swapTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
    this.tickets = tickets;
    filterTickets(this.tickets);
    createVouchers();
  }

  private void filterTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
    // A null or empty list leaves availableTickets empty.
    availableTickets.clear();
    if (CollectionUtils.isEmpty(tickets)) {
      return;
    }

    for (final TmxEventTicketsResponseBody.EventTicket ticket : tickets) {
      if (isTicketAvailable(ticket)) {
        availableTickets.add(ticket);
      }
    }
  }

  /**
   * A pending or completed transfer, or a posted, pending-posted or sold posting, excludes the
   * ticket. A ticket with a barcode is available if its delivery date has been reached (duration
   * at most 0) or its delivery is not delayed. Otherwise it is available only if it has a delivery
   * service type. Example: barcode, duration 5, delayed and no service type gives unavailable.
   */
  private boolean isTicketAvailable(TmxEventTicketsResponseBody.EventTicket ticket) {
    if (ticket.mTransferStatus != null && ticket.mTransferStatus.length() != 0 &&
        ("TRANSFER PENDING".equalsIgnoreCase(ticket.mTransferStatus) || "TRANSFER COMPLETE".equalsIgnoreCase(ticket.mTransferStatus))) {
      return false;
    }

    if (ticket.mPostingStatus != null && ticket.mPostingStatus.length() != 0 &&
        ("POSTED".equalsIgnoreCase(ticket.mPostingStatus) ||
            "PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus) ||
            "SOLD".equalsIgnoreCase(ticket.mPostingStatus))) {
      return false;
    }

    if (ticket.getBarcode() != null && ticket.getBarcode().length() != 0 &&
        (ticket.getDurationToDeliveryDate() <= 0 || !isDelayed(ticket))) {
      return true;
    }

    return ticket.mDeliveryServiceType != null && ticket.mDeliveryServiceType.length() != 0;
  }

  private boolean isDelayed(TmxEventTicketsResponseBody.EventTicket ticket) {
    // Matches on the enum constant's name, case-sensitively.
    return ticket.mDelivery != null && ticket.mDelivery.mThirdPartyStatus != null &&
        ticket.mDelivery.mThirdPartyStatus.equals(TmxEventTicketsResponseBody.Delivery.DeliveryStatus.DELAYED.name());
  }

  int getTicketPosition() {
    return ticketPosition;
  }

  void updateTicketPosition(int ticketPosition) {
    this.ticketPosition = ticketPosition;
  }

  String getEventName() {
    String eventName = "";

    // Returns the first available ticket's event name, or "" when none is available.
    final TmxEventTicketsResponseBody.EventTicket firstTicket = getFirstAvailableTicket();
    if (firstTicket != null) {
      eventName = firstTicket.mEventName;
    }

    return eventName;
  }

  int getAvailableTicketCount() {
    return !CollectionUtils.isEmpty(availableTickets) ? availableTickets.size() : 0;
  }

  int getVouchersCount() {
    return !CollectionUtils.isEmpty(vouchers) ? vouchers.size() : 0;
  }

  TmxEventTicketsResponseBody.EventTicket getFirstAvailableTicket() {
    return !CollectionUtils.isEmpty(availableTickets) ? availableTickets.get(0) : null;
  }

  List<TmxEventTicketsResponseBody.EventTicket> getAvailableTickets() {
    return availableTickets;
  }

  List<TmxEventTicketsResponseBody.EventTicket> getVouchers() {
    return vouchers;
  }

  private void createVouchers() {
    // A null list leaves vouchers as it was, possibly null, which getVouchersCount allows for.
    if (tickets == null) {
      return;
    }

    if (vouchers == null) {
      vouchers = new ArrayList<>();
    } else {
      vouchers.clear();
    }

    for (final TmxEventTicketsResponseBody.EventTicket ticket : tickets) {
      if (ticket.addedValues != null && ticket.addedValues.size() > 0) {
        vouchers.add(ticket);
      }
    }
  }

  String[] getTabTitles() {
    return tabTitles;
  }

  boolean hasAddedValue() {
    // Scans the full list, not availableTickets, so an unavailable ticket with added values still
    // counts; tickets must be non-null here.
    for (final TmxEventTicketsResponseBody.EventTicket ticket : tickets) {
      if (ticket.addedValues != null && ticket.addedValues.size() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Maps an index in availableTickets back to the full list, or to 0 when the index is past the
   * end. Example: available [A, C] and position 1 gives indexOf(C) in [A, B, C], which is 2.
   * indexOf compares with equals, so equal tickets map to the first match.
   */
  int convertAvailableToAllTicketsPosition(int ticketPosition) {
    if (availableTickets != null && tickets != null && availableTickets.size() > ticketPosition) {
      return tickets.indexOf(availableTickets.get(ticketPosition));
    }
    return 0;
  }

  /**
   * Gives 0 when the index is out of range or the ticket at it was filtered out.
   */
  private int convertAllToAvailableTicketsPosition(int ticketPosition) {
    if (availableTickets != null && tickets != null && ticketPosition >= 0 && ticketPosition < tickets.size()) {
      final int position = availableTickets.indexOf(tickets.get(ticketPosition));
      return position >= 0 ? position : 0;
    }
    return 0;
  }
}
