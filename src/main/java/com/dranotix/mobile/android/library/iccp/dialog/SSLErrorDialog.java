/*
 * Asks the user whether to proceed past a TLS certificate error, showing the caller's message with
 * no title. The OK button calls continueOnSSLError and the Cancel button calls abortOnSSLError.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.mobile.android.library.R;

public class SSLErrorDialog implements Dialog {

    private final AlertDialog dialog;

    public SSLErrorDialog(Context context, CharSequence errorMsg, SslErrorDialogListener listener) {
        dialog = new AlertDialog.Builder(context, com.dranotix.android.shared.R.style.rebrand_DialogTheme)
                .setTitle(null)
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.tm_dialog_box_ok_text), (dialog, whichButton) -> listener.continueOnSSLError())
                .setNegativeButton(context.getString(R.string.tm_dialog_box_cancel_text), (dialog, whichButton) -> listener.abortOnSSLError())
                .create();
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
