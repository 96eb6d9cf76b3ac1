/*
 * Creates each dialog type behind the Dialog interface, so callers never handle AlertDialog
 * directly. Each method takes the listener that receives that dialog's button results, and some
 * also take the message text or event data to display. createWebErrorDialog is overloaded, and the
 * version without a message falls back to a default error text.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface DialogFactory {

    Dialog createRateApplicationDialog(RateApplicationDialogListener listener);

    Dialog createReleaseTicketDialog(ReleaseTicketDialogListener listener);

    Dialog createTicketReservationExpiredDialog(ReservationExpiredDialogListener listener);

    Dialog createPurchaseFailedDialog(PurchaseFailedDialogListener listener);

    Dialog createWebErrorDialog(WebErrorDialogListener listener);

    Dialog createWebErrorDialog(CharSequence msg, WebErrorDialogListener listener);

    Dialog createWebConfirmDialog(CharSequence msg, WebConfirmDialogListener listener);

    Dialog createTapErrorDialog(TapErrorDialogListener listener);

    Dialog createCalendarDialog(CalendarDialogData data, CalendarDialogListener listener);

    Dialog createSSLErrorDialog(CharSequence errorMsg, SslErrorDialogListener listener);

    Dialog createOpenInBrowserDialog(OpenInBrowserDialogListener listener);

    Dialog createOpenBlacklistedInBrowserDialog(OpenInBrowserDialogListener listener);
}
