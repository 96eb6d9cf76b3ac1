/*
 * Implements DialogFactory by constructing the matching wrapper class with the stored Context,
 * passing the caller's listener and any message or data straight through. Nothing is cached, so
 * each call builds a new dialog that is not yet shown, and the caller must call show on it.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

public class DialogFactoryImpl implements DialogFactory {

    /**
     * Shared by every dialog this factory makes, so it must be a Context that can host a window,
     * such as an Activity, because AlertDialog needs one to show.
     */
    private final Context context;

    public DialogFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public Dialog createRateApplicationDialog(RateApplicationDialogListener listener) {
        return new RateApplicationDialog(context, listener);
    }

    @Override
    public Dialog createReleaseTicketDialog(ReleaseTicketDialogListener listener) {
        return new ReleaseTicketDialog(context, listener);
    }

    @Override
    public Dialog createTicketReservationExpiredDialog(ReservationExpiredDialogListener listener) {
        return new ReservationExpiredDialog(context, listener);
    }

    @Override
    public Dialog createPurchaseFailedDialog(PurchaseFailedDialogListener listener) {
        return new PurchaseFailedDialog(context, listener);
    }

    @Override
    public Dialog createWebErrorDialog(WebErrorDialogListener listener) {
        return new WebErrorDialog(context, listener);
    }

    @Override
    public Dialog createWebErrorDialog(CharSequence msg, WebErrorDialogListener listener) {
        // A null or empty msg still yields the default error text, because WebErrorDialog checks
        // for that case.
        return new WebErrorDialog(context, msg, listener);
    }

    @Override
    public Dialog createWebConfirmDialog(CharSequence msg, WebConfirmDialogListener listener) {
        return new WebConfirmDialog(context, msg, listener);
    }

    @Override
    public Dialog createTapErrorDialog(TapErrorDialogListener listener) {
        return new TapErrorDialog(context, listener);
    }

    @Override
    public Dialog createCalendarDialog(CalendarDialogData data, CalendarDialogListener listener) {
        return new CalendarDialog(context, data, listener);
    }

    @Override
    public Dialog createSSLErrorDialog(CharSequence errorMsg, SslErrorDialogListener listener) {
        return new SSLErrorDialog(context, errorMsg, listener);
    }

    @Override
    public Dialog createOpenInBrowserDialog(OpenInBrowserDialogListener listener) {
        return new OpenInBrowserDialog(context, listener);
    }

    @Override
    public Dialog createOpenBlacklistedInBrowserDialog(OpenInBrowserDialogListener listener) {
        // Uses the same listener interface as the plain open-in-browser dialog, so a listener
        // shared by both cannot tell which dialog produced a callback.
        return new OpenBlacklistedInBrowserDialog(context, listener);
    }
}
