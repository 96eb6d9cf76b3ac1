/*
 * Progress dialog that closes on back but not on a touch outside, shows a fixed progress message,
 * and keeps a lazily built confirmation dialog whose Yes button runs the listener given at
 * construction and whose No button does nothing. dismiss closes that confirmation together with
 * the progress dialog.
 */
package com.dranotix.android.shared.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.R;

/**
 * <p/>
 * This class will build ProgressDialog.
 */
public class ProgressShield extends ProgressDialog {

    private OnClickListener onBackListener;
    private Context context;
    AlertDialog backConfirmationDialogBox;
    OnClickListener dialogNoListener;

    public ProgressShield(Context context, OnClickListener onBackListener) {
        super(context, R.style.rebrand_DialogTheme);
        // Below API 20 the window background is made transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        this.context = context;
        this.onBackListener = onBackListener;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        setText(context.getString(R.string.tm_progress_shield));
    }

    /**
     * Used if context is of type {@link DialogInterface.OnClickListener}
     *
     * @param context of type {@link DialogInterface.OnClickListener}
     */
    public ProgressShield(Context context) {
        super(context, R.style.rebrand_DialogTheme);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        this.context = context;
        // Throws ClassCastException if the context does not implement OnClickListener.
        this.onBackListener = (OnClickListener) context;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        setText(context.getString(R.string.tm_progress_shield));
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void dismiss() {
        // When not showing, nothing is closed; when showing, the confirmation dialog is built
        // first if it does not exist yet, then cancelled and dismissed.
        if (isShowing()) {
            getBackKeyDialogBox().cancel();
            getBackKeyDialogBox().dismiss();
            super.dismiss();
        }
    }

    public void setText(String text) {
        setMessage(text);
    }

    public void backButtonAction() {
        // Default back handling, which cancels this dialog because it was set cancelable.
        super.onBackPressed();
    }

    private AlertDialog getBackKeyDialogBox() {
        // Built once, then cached and reused by later calls.
        if (backConfirmationDialogBox == null) {
            String title = context.getString(R.string.tm_notification);
            String msg = context.getString(R.string.tm_are_you_sure);
            backConfirmationDialogBox =
                    AlertDialogBox.createConfirmationDialog(context, msg, title, getNoOnClickListener(),
                                                            getYesOnClickListener());
        }
        return backConfirmationDialogBox;
    }

    private OnClickListener getYesOnClickListener() {
        return onBackListener;
    }

    private OnClickListener getNoOnClickListener() {
        if (dialogNoListener == null) {
            // Empty listener, created once and reused, so pressing No only closes the
            // confirmation.
            dialogNoListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            };
        }
        return dialogNoListener;
    }

}
