/*
 * Turns a password-reset NetworkFailure into a notification dialog, choosing the title and message
 * from string resources by HTTP status code. processFailure picks the texts, and getErrorDialog
 * builds the dialog with AlertDialogBox and attaches the caller's click listener. The dialog is
 * returned without being shown.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.voltron.NetworkFailure;

public class ResetPasswordFailureDelegate {
    private static final int INVALID_REQUEST_ERROR_CODE = 400;
    /**
     * This code is public, so other classes can compare a failure's HTTP code against it; the
     * other two codes are private.
     */
    public static final int UNAUTHORIZED_ERROR_CODE = 401;
    private static final int ACCOUNT_NOT_FOUND_ERROR_CODE = 404;

    public AlertDialog processFailure(NetworkFailure networkFailure, Context context, DialogInterface.OnClickListener listener) {
        String message = "";
        String title = "";

        // This is the default title and is kept only for status 400. Status 401 and 404 replace
        // it, and any other code uses the generic sorry title.
        title = context.getResources().getString(R.string.tm_password_reset_title);

        switch (networkFailure.getHttpCode()) {
            case INVALID_REQUEST_ERROR_CODE:
                message = context.getResources().getString(R.string.tm_identity_bad_password);
                break;
            case UNAUTHORIZED_ERROR_CODE:
                message = context.getResources().getString(R.string.tm_password_already_reset);
                title = context.getResources().getString(R.string.tm_link_expired);
                break;
            case ACCOUNT_NOT_FOUND_ERROR_CODE:
                message = context.getResources().getString(R.string.tm_create_session_account_not_found);
                title = context.getResources().getString(R.string.tm_account_not_found_title);
                break;
            // Any other code, for example 500, gets the server-unavailable message with the sorry
            // title.
            default:
                message = context.getResources().getString(R.string.tm_server_unavailable);
                title = context.getResources().getString(R.string.tm_dialog_box_title_sorry);
        }
        final AlertDialog alertDialog = getErrorDialog(context, message, title, listener);
        return alertDialog;
    }

    public AlertDialog getErrorDialog(Context receivedContext, String message, String title, DialogInterface.OnClickListener listener) {
        final AlertDialog alertDialog = AlertDialogBox.createNotificationDialog(receivedContext, message, title, listener);

        return alertDialog;
    }
}
