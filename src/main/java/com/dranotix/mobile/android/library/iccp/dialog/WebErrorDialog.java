/*
 * Shows an untitled error with a single confirm button that calls onWebErrorConfirmed. The message
 * is the caller's text, or a default error string when that text is null or empty, and it is fixed
 * once during construction.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;

public class WebErrorDialog implements Dialog {

    private final AlertDialog dialog;

    public WebErrorDialog(Context context, WebErrorDialogListener listener) {
        this(context, null, listener);
    }

    public WebErrorDialog(Context context, CharSequence msg, WebErrorDialogListener listener) {
        dialog = AlertDialogBox.createUntitledDialog(context, getErrorMessage(context, msg), (dialog, which) -> listener.onWebErrorConfirmed(), null);
        // Both flags are off, so back presses and outside taps cannot close the dialog and the
        // user has to press the button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    private CharSequence getErrorMessage(Context context, CharSequence msg) {
        // TextUtils.isEmpty treats null and zero-length text the same, so either one gives the
        // default string.
        if (TextUtils.isEmpty(msg)) {
            return context.getResources().getString(R.string.webview_error_dialog_text);
        }

        return msg;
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
