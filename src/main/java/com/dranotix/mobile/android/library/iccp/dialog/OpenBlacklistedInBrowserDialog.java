package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;

/**
 * Asks before opening, in the external browser, an event page the app does not show itself.
 * Continue calls openInBrowserAccepted; cancel, back or an outside touch call openInBrowserDenied,
 * since the caller closes the event screen either way.
 */
public class OpenBlacklistedInBrowserDialog implements Dialog {

    private final AlertDialog dialog;

    public OpenBlacklistedInBrowserDialog(Context context, OpenInBrowserDialogListener listener) {
        dialog = AlertDialogBox.createConfirmationDialog(context,
                context.getString(R.string.tm_open_in_browser_dialog_text),
                null,
                context.getString(R.string.tm_dialog_box_continue_text),
                context.getString(R.string.tm_dialog_box_cancel_text),
                (d, which) -> listener.openInBrowserAccepted(),
                (d, which) -> listener.openInBrowserDenied());
        dialog.setOnCancelListener(d -> listener.openInBrowserDenied());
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
