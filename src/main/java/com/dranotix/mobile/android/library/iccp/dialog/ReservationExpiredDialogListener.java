/*
 * Single callback for acknowledging that a ticket reservation expired.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface ReservationExpiredDialogListener {

    void onTicketReservationExpiredConfirmed();
}
