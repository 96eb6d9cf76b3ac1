package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;

/**
 * Shows a message from the web page (alert or confirm). OK calls onWebConfirmApproved, cancel
 * calls onWebConfirmRejected; closing it by back also counts as rejected, so the page never waits
 * forever.
 */
public class WebConfirmDialog implements Dialog {

    private final AlertDialog dialog;

    public WebConfirmDialog(Context context, CharSequence msg, WebConfirmDialogListener listener) {
        dialog = AlertDialogBox.createConfirmationDialog(context, msg, null,
                context.getString(R.string.tm_dialog_box_ok_text),
                context.getString(R.string.tm_dialog_box_cancel_text),
                (d, which) -> listener.onWebConfirmApproved(),
                (d, which) -> listener.onWebConfirmRejected());
        dialog.setOnCancelListener(d -> listener.onWebConfirmRejected());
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
