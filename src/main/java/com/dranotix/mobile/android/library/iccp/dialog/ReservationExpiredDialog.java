package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;

/**
 * Tells that the ticket reservation ran out; OK calls onTicketReservationExpiredConfirmed. Not cancelable, so a button is the only way out.
 */
public class ReservationExpiredDialog implements Dialog {

    private final AlertDialog dialog;

    public ReservationExpiredDialog(Context context, ReservationExpiredDialogListener listener) {
        dialog = AlertDialogBox.timerExpiredDialog(context, (d, which) -> listener.onTicketReservationExpiredConfirmed());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
