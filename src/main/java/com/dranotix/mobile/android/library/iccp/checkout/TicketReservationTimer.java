package com.dranotix.mobile.android.library.iccp.checkout;

/**
 * Counts down the time the reserved tickets are held.
 */
public interface TicketReservationTimer {

    void setListener(TicketReservationTimerListener listener);

    /**
     * Restarts the countdown at the given number of seconds.
     */
    void update(int seconds);

    void cancel();
}
