package com.dranotix.presencesdk.event_tickets;

import androidx.annotation.NonNull;

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ticket lists for one event. Every list starts empty, and clear() empties the lists in
 * place rather than replacing them.
 */
class TmxEventTicketsData {
    /**
     * All Posting details from the Posting calls
     */
    @NonNull
    List<TmxPostingDetailsResponseBody.TmxPostingItem> mPostingDetails = new ArrayList<>();
    /**
     * All tickets, ignoring any potential states
     */
    @NonNull
    List<TmxEventTicketsResponseBody.EventTicket> mAllTicketsList = new ArrayList<>();

    /**
     * Showable tickets
     */
    @NonNull
    List<TmxEventTicketsResponseBody.EventTicket> mShowableTicketsList = new ArrayList<>();
    /**
     * Tickets that should be showed for the Transfer flow screen
     */
    List<TmxEventTicketsResponseBody.EventTicket> mShowableTransferStateTickets = new ArrayList<>();
    /**
     * Tickets that should be showed for the Posting flow screen
     */
    List<TmxEventTicketsResponseBody.EventTicket> mShowablePostingStateTickets = new ArrayList<>();
    /**
     * Tickets that can be transferred
     */
    @NonNull
    List<TmxEventTicketsResponseBody.EventTicket> mTransferrableTickets = new ArrayList<>();
    /**
     * Tickets that can be posted for resale
     */
    @NonNull
    List<TmxEventTicketsResponseBody.EventTicket> mResellableTickets = new ArrayList<>();

    /**
     * All Transfer details from the Transfer calls
     */
    @NonNull
    List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> mTransferDetails = new ArrayList<>();

    /**
     * Clears the ticket lists and the transfer details
     */
    void clear() {
        // Emptied in place, so anyone holding these lists sees them empty. Posting details are
        // left untouched.
        mAllTicketsList.clear();
        mShowableTicketsList.clear();
        mShowableTransferStateTickets.clear();
        mShowablePostingStateTickets.clear();
        mTransferrableTickets.clear();
        mResellableTickets.clear();

        mTransferDetails.clear();
    }
}
