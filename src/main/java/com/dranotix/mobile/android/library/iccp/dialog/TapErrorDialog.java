package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;

/**
 * Tells that the event could not be loaded; OK calls onTapErrorConfirmed. Not cancelable, so a button is the only way out.
 */
public class TapErrorDialog implements Dialog {

    private final AlertDialog dialog;

    public TapErrorDialog(Context context, TapErrorDialogListener listener) {
        dialog = AlertDialogBox.createUntitledDialog(context, context.getString(R.string.webview_error_dialog_text), (d, which) -> listener.onTapErrorConfirmed(), null);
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
