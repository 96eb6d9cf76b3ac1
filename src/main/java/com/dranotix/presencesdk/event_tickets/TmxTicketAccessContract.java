/*
 * Declares the two sides of the ticket-access screen: the View renders titles, tickets,
 * backgrounds and navigation, and the Presenter receives lifecycle, paging, data-swap and back
 * events from it.
 */
package com.dranotix.presencesdk.event_tickets;

import java.util.List;

public interface TmxTicketAccessContract {
  interface View {
    void displayEventTitle(String eventTitle);

    void displayTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets, int initialTicketPosition);

    /**
     * Used instead of displayTickets when tickets are split into available tickets and vouchers,
     * shown under the given tab titles.
     */
    void displayTicketsWithAddedValue(String[] tabTitles, List<TmxEventTicketsResponseBody.EventTicket> availableTickets,
                                      List<TmxEventTicketsResponseBody.EventTicket> vouchers, int initialTicketPosition);

    void refreshTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets);

    void displayBackgroundImage(String imageUrl);

    void displayVipColor(int color);

    void displayPageNavigation(boolean show);

    void sendAnalytics(TmxEventTicketsResponseBody.EventTicket eventTicket);

    /**
     * Receives the current ticket position so the view can report it when leaving.
     */
    void handleBackPressed(int ticketPosition);
  }

  interface Presenter {
    void start();

    void updateTicketPosition(int position);

    void swapTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets);

    void backgroundChanged(String backgroundUrl, int vipColor);

    void onBackPressed(int ticketPosition);
  }
}
