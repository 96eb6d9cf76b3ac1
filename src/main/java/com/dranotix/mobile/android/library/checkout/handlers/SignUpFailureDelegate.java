/*
 * Turns a failed sign-up response into an alert dialog that is shown to the user. processFailure
 * reads the error id from the failure's error body and picks a title and message string pair from
 * resources. Ids it does not recognise fall back to keyword checks on the error description, and
 * failing those to a generic server-unavailable pair. getErrorDialog then builds the dialog, shows
 * it and returns it, keeping the most recent one in a field.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.voltron.IdentityNetworkFailure;
import com.dranotix.voltron.NetworkFailure;

public class SignUpFailureDelegate {

    private static final String INVALID = "invalid";
    private static final String DUPLICATE_ACCOUNT_ERROR = "email-already-taken";
    private static final String WEAK_PASSWORD_ERROR = "weak-password";
    private static final String POSTAL_CODE_INVALID_ERROR = "invalid-postal-code";
    private static final String DEPENDENCY_ERROR = "dependencyError";
    public static final String INVALID_FIRST_NAME_ERROR = "invalid-first-name";
    private static final String INVALID_PASSWORD_ERROR = "invalid-password";
    private static final String EMAIL = "email";
    private static final String E_MAIL = "e-mail";
    private static final String PASSWORD = "password";

    private AlertDialog errorDialog;

    /**
     * The failure must be an IdentityNetworkFailure, because it is cast without a check and any
     * other type throws ClassCastException. The dialog is already showing when this returns.
     */
    public AlertDialog processFailure(NetworkFailure failure, final Context context, final DialogInterface.OnClickListener dialogOnClickListener) {
        String errorTitle;
        String errorMessage;
        IdentityNetworkFailure identityNetworkFailure = (IdentityNetworkFailure) failure;
        // getErrorId turns a missing body or id into "", so the switch never gets a null String,
        // which would throw. For example, errorId "weak-password" falls through to the
        // bad-password title.
        switch (getErrorId(identityNetworkFailure)) {
            case DUPLICATE_ACCOUNT_ERROR:
                errorTitle = context.getResources().getString(R.string.tm_member_email_already_exist);
                errorMessage = context.getResources().getString(R.string.tm_error_creating_account);
                break;
            case WEAK_PASSWORD_ERROR:
            case INVALID_PASSWORD_ERROR:
                errorTitle = context.getResources().getString(R.string.tm_identity_bad_password);
                errorMessage = context.getResources().getString(R.string.tm_error_creating_account);
                break;
            case INVALID_FIRST_NAME_ERROR:
                errorTitle = context.getResources().getString(R.string.tm_invalid_name);
                errorMessage = context.getResources().getString(R.string.tm_error_creating_account);
                break;
            case POSTAL_CODE_INVALID_ERROR:
                errorTitle = context.getResources().getString(R.string.tm_bad_postal);
                errorMessage = context.getResources().getString(R.string.tm_error_creating_account);
                break;
            // DEPENDENCY_ERROR and every unmatched id, including the "" fallback, share this
            // branch. The email check runs first, so a description like "Invalid email or
            // password" gets the bad-email title. "Invalid E-Mail" also matches, because the text
            // is lowercased before searching for "e-mail".
            case DEPENDENCY_ERROR:
            default:
                // The error body may be missing; treat that as an unknown server error
                String description = identityNetworkFailure.getErrorBody() != null
                        ? identityNetworkFailure.getErrorBody().description() : null;
                if (isEmailInvalid(description)) {
                    errorTitle = context.getResources().getString(R.string.tm_bad_email);
                    errorMessage = context.getResources().getString(R.string.tm_error_creating_account);
                } else if (isPasswordInvalid(description)) {
                    errorTitle = context.getResources().getString(R.string.tm_identity_bad_password);
                    errorMessage = context.getResources().getString(R.string.tm_error_creating_account);
                } else {
                    errorTitle = context.getResources().getString(R.string.tm_server_unavailable);
                    errorMessage = context.getResources().getString(R.string.tm_dialog_box_title_sorry);
                }
                break;
        }

        return getErrorDialog(context, errorTitle, errorMessage, dialogOnClickListener);
    }

    /**
     * Returns "" rather than null for a missing body or an empty id, which keeps the switch in
     * processFailure safe.
     */
    private String getErrorId(IdentityNetworkFailure failure) {
        if (failure.getErrorBody() == null || TextUtils.isEmpty(failure.getErrorBody().errorId())) {
            return "";
        } else {
            return failure.getErrorBody().errorId();
        }
    }

    private boolean isEmailInvalid(final String description) {
        return isInvalid(description) && (description.toLowerCase().contains(EMAIL) || description.toLowerCase().contains(E_MAIL));
    }

    private boolean isPasswordInvalid(final String description) {
        return isInvalid(description) && description.toLowerCase().contains(PASSWORD);
    }

    /**
     * Checks for null or empty input before toLowerCase, so both keyword helpers accept a null
     * description and return false.
     */
    private boolean isInvalid(final String description) {
        return !TextUtils.isEmpty(description) && description.toLowerCase().contains(INVALID);
    }

    /**
     * Overwrites the stored dialog on each call. show() is skipped when the factory returns null,
     * and that null is passed back to the caller.
     */
    public AlertDialog getErrorDialog(Context context, String errorTitle, String errorMessage, DialogInterface.OnClickListener dialogOnClickListener) {
        errorDialog = AlertDialogBox.createNotificationDialog(context,
                errorTitle,
                errorMessage,
                dialogOnClickListener);

        if (errorDialog != null) errorDialog.show();
        return errorDialog;
    }
}
