/*
 * Resets a password through DataServicesCheckout using a token, the new password, the email, a
 * force-sign-in flag and a TAPCertificate, then signs the user in with the new credentials. start
 * stores the email and password and sends the request with this object as callback. onSuccess
 * dismisses the activity's shield, records the result with the tracker, encrypts both values and
 * passes them to SignInHandler. onFailure builds an error dialog, replaces its message for one
 * error code, dismisses the shield and shows the dialog; the dialog's button only dismisses it.
 * The context must be a SetNewPasswordActivity, because the constructor and both outcomes cast it.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.ResetPasswordModel;
import com.obrenor.app.model.TAPCertificate;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.SetNewPasswordActivity;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import timber.log.Timber;

public class ResetPasswordHandler implements DataCallback<ResetPasswordModel>, DialogInterface.OnClickListener {

    private DataActionHandler handler;
    private Context receivedContext;
    private String username;
    private String newPassword;
    private SignInHandler signInHandler;
    /**
     * onFailure compares DataOperationException error codes with this value to choose the
     * invalid-credit-card message.
     */
    private static final String INVALID_CREDIT_CARD_ERROR_CODE = "40173";
    private static final String RESET_PASSWORD_USING_TAP = "Reset Password (TAP)";

    public ResetPasswordHandler(Context context, Fragment fragment) {
        receivedContext = context;
        signInHandler = new SignInHandler((SetNewPasswordActivity) receivedContext);
    }

    public void start(String token, String password, String email, String forceSignIn, TAPCertificate certificate) {
        if (handler != null) {
            cancel();
        }
        this.username = email;
        this.newPassword = password;

        // Calling start again before a result arrives cancels the earlier request; the stored
        // username and password are overwritten either way.
        handler = DataServicesCheckout.resetPassword(token, password, email, forceSignIn, certificate, this);
    }

    @Override
    public void onSuccess(ResetPasswordModel resetPasswordModel) {
        Timber.d(getClass().getSimpleName() + ".onSuccess()");
        ((SetNewPasswordActivity) receivedContext).dismissShield();
        SharedToolkit.getTracker().resetPasswordIsSuccessful(RESET_PASSWORD_USING_TAP);
        try {
            // The fields now hold the encrypted forms, and these are what SignInHandler.start
            // receives. If encryption throws, the exception is logged and no sign-in is attempted.
            username = Utils.encrypt(username);
            newPassword = Utils.encrypt(newPassword);
            signInHandler.start(username, newPassword);
        } catch (GeneralSecurityException e) {
            Timber.d("----SignInHandler - GeneralSecurityException" + e.getStackTrace());
        } catch (UnsupportedEncodingException e) {
            Timber.d("----SignInHandler - UnsupportedEncodingException" + e.getStackTrace());
        }

    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
        AlertDialog errorDialog = getErrorDialog(throwable);
        // The cast requires every failure here to be a DataOperationException. The null and empty
        // checks skip the message override when there is no error code.
        DataOperationException e = (DataOperationException) throwable;
        if (e != null && !TmUtil.isEmpty(e.getErrorCode())) {
            if (e.getErrorCode().equals(INVALID_CREDIT_CARD_ERROR_CODE)) {
                errorDialog.setMessage(receivedContext.getString(R.string.tm_invalid_credit_card_reset_password));
            }
        }
        ((SetNewPasswordActivity) receivedContext).dismissShield();
        errorDialog.show();

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onFinish() {

    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }

    /**
     * The dialog uses this object as its button listener, so a press runs onClick, which dismisses
     * the dialog.
     */
    public AlertDialog getErrorDialog(Throwable error) {
        final AlertDialog alertDialog = AlertDialogBox.createErrorDialog(receivedContext, receivedContext.getString(R.string.tm_password_reset_title), error, this);
        return alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
