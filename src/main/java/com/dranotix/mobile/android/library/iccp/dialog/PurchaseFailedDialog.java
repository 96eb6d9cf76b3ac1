package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;

/**
 * Tells that the purchase failed; OK calls onPurchaseFailureConfirmed. Not cancelable, so a button is the only way out.
 */
public class PurchaseFailedDialog implements Dialog {

    private final AlertDialog dialog;

    public PurchaseFailedDialog(Context context, PurchaseFailedDialogListener listener) {
        dialog = AlertDialogBox.purchaseFailDialog(context, null, (d, which) -> listener.onPurchaseFailureConfirmed());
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
