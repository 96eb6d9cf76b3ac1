/*
 * Collects an email address, checks it is present and well formed, encrypts it, and starts a
 * password-reset request through `RequestPasswordResetHandler` with this fragment as listener. The
 * handler answers through the listener callbacks. A success shows a dialog whose dismissal
 * finishes the host activity. A failure shows an error dialog chosen by the failure's error code,
 * or a generic message for network failures. The host must be a `TmPasswordResetActivity`, because
 * the fragment casts to it to show the shield before the request and dismiss it in the callbacks.
 * The handler is created in `onCreate` and told to cancel in `onStop`.
 */
package com.dranotix.mobile.android.library.checkout.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.ResetPasswordModel;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmPasswordResetActivity;
import com.dranotix.mobile.android.library.checkout.handlers.RequestPasswordResetHandler;
import com.dranotix.mobile.android.library.checkout.listeners.RequestPasswordResetListener;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.GenerateResetPasswordEmailData;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import timber.log.Timber;

/**
 * This fragment allows the user to enter their email address to request a password reset.
 */
public class RequestPasswordFragment extends Fragment implements View.OnClickListener,
        DialogInterface.OnClickListener,RequestPasswordResetListener {


    private Button sendEmailButton;
    private EditText emailField;
    private View rootView;

    private RequestPasswordResetHandler requestPasswordResetHandler;
    private TextView enterEmailAddressMessageTextView;
    private String usernamePassedFromSignIn;
    /**
     * Tracker labels that record which success callback fired: the temporary-password one or the
     * reset-email one.
     */
    public static final String REQUEST_PASSWORD_RESET_USING_TAP = "Request Password Reset (TAP)";
    public static final String REQUEST_PASSWORD_RESET_USING_IDENTITY = "Request Password Reset (Identity)";

    /**
     * Error codes compared against `DataOperationException.getErrorCode()` in
     * `onSendTempPasswordFailure`.
     */
    private final String ACCOUNT_NOT_FOUND = "40171";
    private final String PASSWORD_HAS_BEEN_REQUESTED = "40172";

    /**
     * Further error codes matched in the same failure handler, each mapped to its own message.
     */
    private final String CREATE_SESSION_INVALID_REQUEST = "231001";
    private final String CREATE_SESSION_ACCOUNT_NOT_FOUND = "231003";
    private final String CREATE_SESSION_ACCOUNT_LOCKED = "231004";
    private final String CREATE_SESSION_ERROR = "231005";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPasswordResetHandler = new RequestPasswordResetHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.temporary_password_request_fragment_layout, container, false);
        // The arguments must carry a non-null "BUNDLE_KEY_USERNAME" string, since its length is
        // read two lines later to place the cursor.
        usernamePassedFromSignIn = getArguments().getString("BUNDLE_KEY_USERNAME");
        // Called only for its side effect of looking up the button and registering the click
        // listener.
        getSendEmailButton();
        getEmailField().setText(usernamePassedFromSignIn);
        // Puts the cursor after the prefilled address so the user can edit it directly.
        getEmailField().setSelection(usernamePassedFromSignIn.length());
        getEnterEmailAddressMessageTextView().setText(getString(R.string.tm_enter_email_address));

        return rootView;
    }

    /**
     * Callers must include "BUNDLE_KEY_USERNAME" in `args`, because `onCreateView` reads it
     * without a fallback.
     */
    public static RequestPasswordFragment newInstance(Bundle args){
        RequestPasswordFragment requestPasswordFragment = new RequestPasswordFragment();
        requestPasswordFragment.setArguments(args);
        return requestPasswordFragment;
    }

    /**
     * The lazy view getters look up views in `rootView`, so they only work after `onCreateView`
     * has inflated the layout.
     */
    public EditText getEmailField(){
        if(emailField == null){
            emailField = (EditText) rootView.findViewById(R.id.email_field);
        }
        return emailField;
    }

    /**
     * The click listener is attached only on the first lookup, so repeated calls do not register
     * it again.
     */
    public Button getSendEmailButton(){
        if(sendEmailButton == null){
            sendEmailButton = (Button) rootView.findViewById(R.id.send_email_button);
            sendEmailButton.setOnClickListener(this);
        }
        return sendEmailButton;
    }

    public TextView getEnterEmailAddressMessageTextView(){
        if(enterEmailAddressMessageTextView == null){
            enterEmailAddressMessageTextView = (TextView)rootView.findViewById(R.id.enter_email_address_text);
        }
        return enterEmailAddressMessageTextView;
    }

    /**
     * Checks for empty input first, then format, and shows a long toast for the first problem: ""
     * gives the no-email message, and "abc" gives the invalid-email message.
     */
    private boolean hasValidFormData() {
        final String emailAddress = getEmailField().getText().toString();
        if (TmUtil.isEmpty(emailAddress)) {
            Toast.makeText(getActivity(), getString(R.string.tm_no_email), Toast.LENGTH_LONG).show();
            return false;
        } else if (!Utils.isValidEmailAddress(emailAddress)){
            Toast.makeText(getActivity(), getString(R.string.tm_invalid_email), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // Listener to handle entered email address
    @Override
    public void onClick(View v) {
        // Compares view identity with the send button; other views routed here are ignored.
        if (v == getSendEmailButton()) {
            if (hasValidFormData()) {
                try {
                    ((TmPasswordResetActivity) getActivity()).showShield();
                    String username = Utils.encrypt(getEmailField().getText().toString());
                    requestPasswordResetHandler.start(username,this);
                } catch (UnsupportedEncodingException | GeneralSecurityException e) {
                    Timber.d(e.toString());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the handler to cancel each time the fragment stops.
        if (null != requestPasswordResetHandler) {
            requestPasswordResetHandler.cancel();
        }
    }

    @Override
    public void onSendTempPasswordSuccess(ResetPasswordModel resetPasswordModel){
        if(resetPasswordModel != null){
            SharedToolkit.getTracker().requestPasswordResetIsSuccessFul(REQUEST_PASSWORD_RESET_USING_TAP);
            showSuccessfulEmailSentDialogue(getString(R.string.tm_password_reset_message));
        }
    }

    @Override
    public void onRequestPasswordResetSuccess(GenerateResetPasswordEmailData data) {
        // Success path for the reset-email request: a successful result is tracked with the
        // Identity label and shows the link-sent dialog, an unsuccessful one shows the
        // account-not-found error, and null data does nothing.
        if(data != null){
            if(data.successful()){
                SharedToolkit.getTracker().requestPasswordResetIsSuccessFul(REQUEST_PASSWORD_RESET_USING_IDENTITY);
                showSuccessfulEmailSentDialogue(getString(R.string.tm_password_reset_link_sent_message));
            } else {
                ((TmPasswordResetActivity) getActivity()).dismissShield();
                showRequestPasswordErrorDialog(getString(R.string.tm_account_not_found), getString(R.string.tm_account_not_found_title));
            }
        }
    }

    @Override
    public void onRequestPasswordResetFailure(NetworkFailure failure) {
        ((TmPasswordResetActivity) getActivity()).dismissShield();
        showRequestPasswordErrorDialog(getString(R.string.tm_create_session_error), getString(R.string.tm_dialog_box_title_sorry));
    }

    /**
     * Every dialog here registers this fragment as its button listener; clicks do nothing in this
     * method, and any follow-up work is done by dismiss listeners.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //no-op
    }

    /**
     * Success dialog: its dismiss listener finishes the host activity, so closing it ends the
     * reset flow; focus leaves the email field before the dialog is shown.
     */
    private void showSuccessfulEmailSentDialogue(String message){
        AlertDialog alertDialog = null;
        ((TmPasswordResetActivity) getActivity()).dismissShield();
        alertDialog = AlertDialogBox.createNotificationDialogWithNegativeButton(getActivity(), message, getString(R.string.tm_password_reset_title), this);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        if (alertDialog != null) {
            getEmailField().clearFocus();
            alertDialog.show();
        }
    }

    /**
     * Error dialog with no dismiss listener, so the activity stays open and the user can correct
     * the address and retry.
     */
    private void showRequestPasswordErrorDialog(String message, String title){
        AlertDialog alertDialog = null;
        alertDialog = AlertDialogBox.createNotificationDialog(getActivity(), message, title, this);
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    @Override
    public void onSendTempPasswordFailure(Throwable exception) {
        // Callers must pass a `DataOperationException`; any other `Throwable` makes this cast
        // throw `ClassCastException`.
        DataOperationException tmServiceFailure = (DataOperationException)exception;
        AlertDialog alertDialog = null;
        ((TmPasswordResetActivity) getActivity()).dismissShield();
        // Without an error code only the shield is removed and no dialog appears; the same holds
        // for a code that matches none of the branches.
        if (tmServiceFailure != null && !TmUtil.isEmpty(tmServiceFailure.getErrorCode())) {
            String tmErrorCode = tmServiceFailure.getErrorCode();
            Timber.d("TmRequestThrowable={} and ErrorCode={}" + tmServiceFailure.getMessage() + " " + tmErrorCode);
            // Codes are tried in order; for example "231004" fails the first two comparisons and
            // shows the account-locked message under the "sorry" title.
            if (tmErrorCode.equals(ACCOUNT_NOT_FOUND)) {
                alertDialog = AlertDialogBox.createNotificationDialog(getActivity(), getString(R.string.tm_account_not_found), getString(R.string.tm_account_not_found_title), this);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            } else if(tmErrorCode.equals(CREATE_SESSION_ACCOUNT_NOT_FOUND)) {
                alertDialog = AlertDialogBox.createNotificationDialog(getActivity(), getString(R.string.tm_create_session_account_not_found), getString(R.string.tm_account_not_found_title), this);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }else if(tmErrorCode.equals(CREATE_SESSION_ACCOUNT_LOCKED)) {
                alertDialog = AlertDialogBox.createNotificationDialog(getActivity(), getString(R.string.tm_create_session_account_locked), getString(R.string.tm_dialog_box_title_sorry), this);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }else if(tmErrorCode.equals(CREATE_SESSION_ERROR)) {
                alertDialog = AlertDialogBox.createNotificationDialog(getActivity(), getString(R.string.tm_create_session_error), getString(R.string.tm_dialog_box_title_sorry), this);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }else if(tmErrorCode.equals(CREATE_SESSION_INVALID_REQUEST)) {
                alertDialog = AlertDialogBox.createNotificationDialog(getActivity(), getString(R.string.tm_create_session_invalid_request), getString(R.string.tm_dialog_box_title_sorry), this);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }else if (tmErrorCode.equals(PASSWORD_HAS_BEEN_REQUESTED)) {
                alertDialog = AlertDialogBox.createNotificationDialogWithNegativeButton(getActivity(), getString(R.string.tm_multiple_reset_password_request), getString(R.string.tm_password_reset_title), this);
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        getActivity().finish();
                    }
                });
                if (alertDialog != null) {
                    getEmailField().clearFocus();
                    alertDialog.show();
                }
            }
        }

    }


}
