package com.dranotix.presencesdk.event_tickets;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The vouchers (added values) of a list of tickets, in ticket order.
 */
final class TmxVoucherModel {

    private final List<EventTicket.AddedValue> mVouchers = new ArrayList<>();

    TmxVoucherModel(@Nullable List<EventTicket> tickets) {
        createVouchers(tickets);
    }

    /**
     * Replaces the vouchers with those of the given tickets; null lists contribute nothing.
     */
    void createVouchers(@Nullable List<EventTicket> tickets) {
        mVouchers.clear();
        if (tickets == null) {
            return;
        }
        for (EventTicket ticket : tickets) {
            if (ticket != null && ticket.addedValues != null) {
                mVouchers.addAll(ticket.addedValues);
            }
        }
    }

    List<EventTicket.AddedValue> getVouchers() {
        return new ArrayList<>(mVouchers);
    }
}
