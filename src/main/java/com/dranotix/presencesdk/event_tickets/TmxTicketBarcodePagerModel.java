/*
 * Holds the ticket list and the start page for a barcode pager and derives the background values
 * from them. The image link always comes from the first ticket, while the VIP colour is looked up
 * by page index. The list can be replaced later, but the start position given at construction is
 * kept.
 */
package com.dranotix.presencesdk.event_tickets;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

class TmxTicketBarcodePagerModel {

    private List<TmxEventTicketsResponseBody.EventTicket> mAllTickets;
    private int mAllTicketsIndex;

    TmxTicketBarcodePagerModel(List<TmxEventTicketsResponseBody.EventTicket> allTickets, int ticketPosition) {
        mAllTickets = allTickets;
        mAllTicketsIndex = ticketPosition;
    }

    void swapTickets(List<TmxEventTicketsResponseBody.EventTicket> availableTickets) {
        mAllTickets = availableTickets;
    }

    List<TmxEventTicketsResponseBody.EventTicket> getAvailableTickets() {
        return mAllTickets;
    }

    int getStartPosition() {
        return mAllTicketsIndex;
    }

    int getAvailableTicketCount() {
        // A null list and an empty list both count as zero tickets.
        return CollectionUtils.isEmpty(mAllTickets) ? 0 : mAllTickets.size();
    }

    String getImageUrl() {
        TmxEventTicketsResponseBody.EventTicket selectedTicket = getFirstAvailableTicket();
        return selectedTicket != null && selectedTicket.mEventImageLink != null ?
                selectedTicket.mEventImageLink : "";
    }

    /**
     * A null list, a null entry or an index outside 0 to size-1 all fall back to white; for
     * example, index 3 on a three-ticket list returns Color.WHITE.
     */
    @ColorInt
    int getVipColor(int index) {
        try {
            TmxEventTicketsResponseBody.EventTicket selectedTicket = mAllTickets.get(index);
            return selectedTicket.getVipColor();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return Color.WHITE;
        }
    }

    private TmxEventTicketsResponseBody.EventTicket getFirstAvailableTicket() {
        return !CollectionUtils.isEmpty(mAllTickets) ? mAllTickets.get(0) : null;
    }
}
