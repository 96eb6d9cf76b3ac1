/*
 * Turns a failed sign-in into user feedback. processFailure picks a dialog title and message from
 * the HTTP code of the failure. For any other code it logs and tracks the error, then shows either
 * an offline dialog or a generic service dialog. The same instance listens for dialog button taps,
 * and each dialog it shows is stored in errorDialog, so onClick dismisses only the latest one.
 * handleInvalidLoginCounter remembers the last counted encrypted password and raises the stored
 * failed-attempt count only when a different password fails, so repeated attempts must go through
 * one instance for repeats to be skipped.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.voltron.NetworkFailure;

import timber.log.Timber;

public class SignInFailureDelegate implements DialogInterface.OnClickListener {

    public static final int CREATE_SESSION_ACCOUNT_NOT_FOUND_ERROR_CODE = 404;
    public static final int CREATE_SESSION_ACCOUNT_LOCKED_ERROR_CODE = 423;
    public static final int CREATE_SESSION_INVALID_REQUEST_ERROR_CODE = 400;
    public static final int CREATE_SESSION_ACCOUNT_LOCKED_RESET_PASSWORD_ERROR_CODE = 307;
    public static final int INVALID_CREDENTIALS_ERROR_CODE = 401;
    public static final int INVALID_TEMP_PASSWORD_ACCOUNT_LOCKED_ERROR_CODE = 417;
    public static final int TEMP_PASSWORD_USED_ACCOUNT_LOCKED_ERROR_CODE = 429;

    /**
     * Compared as text against the error code given to handleInvalidLoginCounter, alongside "401";
     * either match counts as a wrong-password failure.
     */
    private final String INVALID_CREDENTIALS = "40002";

    /**
     * Holds the dialog this delegate built most recently; onClick compares against it, so a tap on
     * an older, replaced dialog does nothing.
     */
    private AlertDialog errorDialog;
    /**
     * Encrypted password of the last counted failure; it is null until the first counted failure,
     * so the first wrong password always counts.
     */
    private String prevFailedPasswordAttempt;

    /**
     * Only codes 423, 400, 401 and 404 take the specific-dialog branch. For example, 404 yields
     * the account-not-found title and message, while 500 goes to the else branch.
     */
    public void processFailure(NetworkFailure networkFailure, String encryptedPassword, Context context)
    {
        if(networkFailure.getHttpCode() == CREATE_SESSION_ACCOUNT_LOCKED_ERROR_CODE
                || networkFailure.getHttpCode() == CREATE_SESSION_INVALID_REQUEST_ERROR_CODE
                || networkFailure.getHttpCode() == INVALID_CREDENTIALS_ERROR_CODE
                || networkFailure.getHttpCode() == CREATE_SESSION_ACCOUNT_NOT_FOUND_ERROR_CODE)
        {
            // The defaults are an empty message and the generic sorry title, which stay in place
            // when no case sets them.
            String errorMessage = "";
            String title = context.getString(R.string.tm_dialog_box_title_sorry);
            switch(networkFailure.getHttpCode())
            {
                case CREATE_SESSION_INVALID_REQUEST_ERROR_CODE:
                    errorMessage = context.getResources().getString(R.string.tm_create_session_invalid_request);
                    break;
                case CREATE_SESSION_ACCOUNT_LOCKED_ERROR_CODE:
                case TEMP_PASSWORD_USED_ACCOUNT_LOCKED_ERROR_CODE:
                case INVALID_TEMP_PASSWORD_ACCOUNT_LOCKED_ERROR_CODE:
                    title = context.getResources().getString(R.string.tm_account_locked_title);
                    errorMessage = context.getResources().getString(R.string.tm_create_session_account_locked);
                    break;
                case CREATE_SESSION_ACCOUNT_LOCKED_RESET_PASSWORD_ERROR_CODE:
                    title = context.getResources().getString(R.string.tm_account_locked_title);
                    errorMessage = context.getResources().getString(R.string.tm_create_session_account_locked);
                    break;
                case INVALID_CREDENTIALS_ERROR_CODE:
                    errorMessage = context.getResources().getString(R.string.tm_invalid_credentials);
                    // Passing the text "401" makes the counter count this attempt when the
                    // encrypted password differs from the last counted one.
                    handleInvalidLoginCounter(String.valueOf(INVALID_CREDENTIALS_ERROR_CODE), encryptedPassword, context);
                    break;
                case CREATE_SESSION_ACCOUNT_NOT_FOUND_ERROR_CODE:
                    errorMessage = context.getResources().getString(R.string.tm_create_session_account_not_found);
                    title = context.getResources().getString(R.string.tm_account_not_found_title);
                    break;
                default:
                    break;
            }
            errorDialog = AlertDialogBox.createNotificationDialog(context,
                    errorMessage,
                    title,
                    this);
            if(errorDialog != null) {
                errorDialog.show();
            }
        }
        else
        {
            Timber.d("----SignInHandler onFailure- sign in:" + networkFailure.getMessage());
            trackLoginFailure("Sign In (Identity)");
            Tracker tracker = SharedToolkit.getTracker();
            tracker.trackIdentityLogin(false, "LoginError", networkFailure.getMessage());
            // The offline dialog appears only when the toolkit instance exists and reports no
            // connection; otherwise the generic dialog path below is tried.
            if (SharedToolkit.getInstance() != null && !SharedToolkit.isConnected())
            {
                // getOfflineDialog builds a new offline dialog on each call, so it is called once.
                AlertDialog offlineDialog = getOfflineDialog(context);
                if (offlineDialog != null)
                {
                    offlineDialog.show();
                }
            }
            else if (!((AppCompatActivity)context).isFinishing())
            {
                showDefaultServiceNotAvailableDialog(context);
                final String errorCode = String.valueOf(networkFailure.getHttpCode());
                // The code is passed as decimal text, so only a code whose text is "40002" or
                // "401" changes the stored count.
                handleInvalidLoginCounter(errorCode, encryptedPassword, context);
            }
        }
    }

    /**
     * Reports a failed login under the given method name, and does nothing when the toolkit
     * returns no tracker.
     */
    private void trackLoginFailure(String loginMethod) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null)
            tracker.logIn(false, loginMethod);
    }

    private void showDefaultServiceNotAvailableDialog(Context context)
    {
        errorDialog = AlertDialogBox
                .createNotificationDialog(context,
                        context.getResources().getString(R.string.tm_create_session_error),
                        context.getString(R.string.tm_dialog_box_title_sorry), this);
        if(errorDialog != null) {
            errorDialog.show();
        }
    }

    /**
     * Example: the stored count is 2 and the last counted password is A. Failing again with A
     * leaves the count at 2; failing with B stores B and writes 3. Any other code changes nothing,
     * and encryptedPassword must be non-null whenever the code matches.
     */
    private void handleInvalidLoginCounter(String errorCode, String encryptedPassword, Context context)
    {
        // This block of code will check the errorCode for potential invalid password errors
        // and counts each distinct failed password attempt.
        if (errorCode != null
                && (errorCode.equals(INVALID_CREDENTIALS) || errorCode
                .equals(String.valueOf(INVALID_CREDENTIALS_ERROR_CODE)))) {
            if(!encryptedPassword.equals(prevFailedPasswordAttempt))
            {
                prevFailedPasswordAttempt = encryptedPassword;

                int oldAttemptCount = MemberPreference.getFailedLoginAttemptCount(context);

                // Increase the amount of times a user has failed to login.
                MemberPreference.setFailedLoginAttemptCount(context, ++oldAttemptCount);

            }
        }
    }


    /**
     * Dismisses the error dialog when the user taps its button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the dialog held in errorDialog is dismissed; a tap on any other dialog is ignored.
        if (errorDialog != null && dialog == errorDialog)
        {
            dialog.dismiss();
        }
    }


    /**
     * Builds the offline dialog, stores it in errorDialog and returns it.
     */
    private AlertDialog getOfflineDialog(Context context)
    {
        errorDialog = AlertDialogBox.adu_offlineModeSignDialog(context, this);
        return errorDialog;
    }
}
