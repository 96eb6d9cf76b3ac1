package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;

/**
 * Asks before the held tickets are released. The release button calls onReleaseTicketConfirmed, the cancel button onReleaseTicketCancelled. Not cancelable, so a button is the only way out.
 */
public class ReleaseTicketDialog implements Dialog {

    private final AlertDialog dialog;

    public ReleaseTicketDialog(Context context, ReleaseTicketDialogListener listener) {
        dialog = AlertDialogBox.exitCartDialog(context, (d, which) -> listener.onReleaseTicketConfirmed(), (d, which) -> listener.onReleaseTicketCancelled(), true);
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
