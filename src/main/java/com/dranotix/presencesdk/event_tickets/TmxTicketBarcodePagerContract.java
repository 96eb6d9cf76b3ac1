/*
 * Defines the barcode pager's presenter and view, plus the callback through which the pager
 * reports a page's background image URL, VIP colour and position; TmxTicketAccessPagerView
 * implements that callback to update its header image.
 */
package com.dranotix.presencesdk.event_tickets;

import androidx.annotation.ColorInt;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.List;

interface TmxTicketBarcodePagerContract {

  interface BackgroundChangeListener {
    void onBackgroundChanged(String backgroundImageUrl, @ColorInt int vipColor, int currentPage);
  }

  interface View {
    void displayBackgroundImage(String imageUrl, @ColorInt int vipColor);

    void displayTickets(List<EventTicket> tickets, int ticketPosition);
  }

  interface Presenter {
    void start();
    void swapTickets(List<EventTicket> ticketList, int currentItem);
    void pageChanged(int ticketPosition);
  }
}
