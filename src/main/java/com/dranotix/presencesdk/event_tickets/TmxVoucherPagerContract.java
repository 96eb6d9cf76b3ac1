/*
 * The view shows a list of vouchers with one item selected. The presenter is started once, and
 * swapVouchers takes tickets, not vouchers, together with a position.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.List;

/**
 * Contract between the voucher pager view and its presenter.
 */
interface TmxVoucherPagerContract {

    interface View {
        void displayVouchers(List<EventTicket.AddedValue> vouchers, int currentItem);
    }

    interface Presenter {
        void start();

        void swapVouchers(List<EventTicket> newVouchers, int position);
    }
}
