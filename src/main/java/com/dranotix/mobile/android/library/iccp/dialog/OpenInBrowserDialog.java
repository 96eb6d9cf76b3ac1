/*
 * Wraps a continue/cancel confirmation for opening content in a browser, built by the shared
 * AlertDialogBox helper. The continue button reports the choice through openInBrowserAccepted, and
 * the cancel button through openInBrowserDenied.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;

public class OpenInBrowserDialog implements Dialog {

    private final AlertDialog dialog;

    public OpenInBrowserDialog(Context context, OpenInBrowserDialogListener listener) {
        dialog = AlertDialogBox.createConfirmationDialog(context,
                context.getResources().getString(R.string.tm_open_in_browser_dialog_text),
                null,
                context.getResources().getString(R.string.tm_dialog_box_continue_text),
                context.getResources().getString(R.string.tm_dialog_box_cancel_text),
                (dialog1, which) -> listener.openInBrowserAccepted(),
                (dialogInterface, i) -> listener.openInBrowserDenied());
    }

    /**
     * The guard makes a second show on a dialog that is already visible do nothing.
     */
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
