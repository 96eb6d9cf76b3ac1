/*
 * Receives the remaining seconds at each countdown update, and the expiry.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

public interface TicketReservationTimerListener {

    void onTicketReservationTimerUpdate(int seconds);

    void onTicketReservationTimerExpired();
}
