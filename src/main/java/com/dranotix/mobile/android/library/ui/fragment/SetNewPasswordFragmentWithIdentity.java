/*
 * Collects a new password twice and submits it together with an email address and a reset token
 * taken from the fragment arguments. Tapping the accept button and pressing the keyboard's Done
 * action on the confirm field both run the same validation. An empty password or a mismatch shows
 * a validation dialog; otherwise the host activity's shield is shown and the identity reset
 * handler is started with this fragment as its listener. Success dismisses the shield and opens
 * the main event list. Failure dismisses the shield, treats HTTP 401 as an expired link and shows
 * a failure dialog whose button can route to a fresh reset request.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.activity.SetNewPasswordActivityWithIdentity;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmPasswordResetActivity;
import com.dranotix.mobile.android.library.checkout.handlers.CertificateHandler;
import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordFailureDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordHandlerWithIdentity;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

public class SetNewPasswordFragmentWithIdentity extends Fragment implements View.OnClickListener,
        DialogInterface.OnClickListener, ResetPasswordHandlerWithIdentity.ResetPasswordListener {
    private View rootView;

    /**
     * Set on a 401 failure and never cleared; it is read when the failure dialog's button is
     * clicked.
     */
    private boolean isResetLinkExpired;

    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private Button acceptContinueButton;

    private ResetPasswordHandlerWithIdentity resetPasswordHandler;
    private CertificateHandler certificateHandler;

    /**
     * Kept so that onClick(DialogInterface) can tell the failure dialog apart from the validation
     * dialogs, which share this listener.
     */
    private AlertDialog resetPasswordErrorDialog;

    private String resetPasswordToken;
    private String newPassword;
    private String email;
    private TmAbstractActivity parentActivity;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetPasswordHandler = new ResetPasswordHandlerWithIdentity();
        // Requires the host to be a TmAbstractActivity; it is kept for dismissing the shield in
        // the result callbacks.
        parentActivity = (TmAbstractActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.password_reset_fragment, container, false);

        //Read email and reset password token from the fragment arguments.
        email = getArguments().getString("email");
        // The arguments must be set and carry "email" and "token" entries.
        resetPasswordToken = getArguments().getString("token");

        // Called for its side effect of binding the confirm field and its Done-key listener while
        // the view is being created.
        getConfirmPasswordEditText();
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accept_continue) {
            handleResetPassword();
        }
    }

    private void handleResetPassword() {
        newPassword = getNewPasswordEditText().getText().toString();
        String confirmPassword = getConfirmPasswordEditText().getText().toString();
        // Emptiness is checked before matching; for example, "abc" with an empty confirmation, or
        // "abc" with "abd", both show the mismatch dialog.
        if (TmUtil.isEmpty(newPassword)) {
            AlertDialog dialog;
            dialog = getErrorDialog(getActivity().getString(R.string.tm_password_reset_title),
                    getActivity().getString(R.string.tm_identity_bad_password));
            dialog.show();
        } else if (!TmUtil.isEmpty(confirmPassword) && newPassword.equals(confirmPassword)) {
            ((SetNewPasswordActivityWithIdentity) getActivity()).showShield();
            // The shield shown just above requires the host to be a
            // SetNewPasswordActivityWithIdentity; it stays up until a success or failure callback
            // dismisses it.
            resetPasswordHandler.start(email, newPassword, resetPasswordToken, this);
        } else {
            AlertDialog dialog;
            dialog = getErrorDialog(getActivity().getString(R.string.tm_password_reset_title),
                    getActivity().getString(R.string.tm_password_dont_match));
            dialog.show();

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScrollView scrollView = rootView.findViewById(R.id.scroll);
        scrollView.setEnabled(false);
        // Calling the getter also attaches this fragment as the click listener, and without that
        // call the button would not respond.
        getAcceptAndContinueButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Start with the soft keyboard hidden and resize the window when it shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    public AlertDialog getErrorDialog(String title, String message) {
        // Validation dialogs also use this fragment as their listener, but they never equal
        // resetPasswordErrorDialog, so onClick ignores their clicks.
        return AlertDialogBox.ResetPasswordValidationDialog(getActivity(), title, message, this);
    }

    public void showPasswordResetErrorDialog(NetworkFailure error) {
        // processFailure may return null, in which case no dialog is shown.
        resetPasswordErrorDialog = new ResetPasswordFailureDelegate().processFailure(error, getActivity(), this);
        if (resetPasswordErrorDialog != null) {
            resetPasswordErrorDialog.show();
        }
    }

    //Lazily bound views.
    private Button getAcceptAndContinueButton() {
        if (acceptContinueButton == null) {
            acceptContinueButton = rootView.findViewById(R.id.accept_continue);
            acceptContinueButton.setOnClickListener(this);
        }
        return acceptContinueButton;
    }

    private EditText getNewPasswordEditText() {
        if (newPasswordEditText == null) {
            newPasswordEditText = rootView.findViewById(R.id.new_password_field);
        }
        return newPasswordEditText;
    }

    private EditText getConfirmPasswordEditText() {
        if (confirmPasswordEditText == null) {
            confirmPasswordEditText = rootView.findViewById(R.id.confirm_password_field);
            confirmPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            confirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        handleResetPassword();
                        return true;
                    }
                    return false;
                }
            });
        }
        return confirmPasswordEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the failure dialog is handled here; clicks from validation dialogs fall through.
        if (dialog == resetPasswordErrorDialog) {
            dialog.dismiss();
            // For an expired link, the reset-request screen is opened with the email prefilled so
            // that the user can ask for a new link.
            if (isResetLinkExpired) {
                Intent resetIntent = new Intent(getActivity(), TmPasswordResetActivity.class);
                resetIntent.putExtra("BUNDLE_KEY_USERNAME", email);
                resetIntent.putExtra("BUNDLE_KEY_PAGE_TITLE", getString(R.string.tm_reset_password));
                startActivity(resetIntent);
            }
        }
    }

    @Override
    public void onResetPasswordSuccess(UserAccountData userAccountData) {
        parentActivity.dismissShield();
        startActivity(MainActivity.prepareIntent("DRAWER_MAIN_EVENTLIST"));
    }

    @Override
    public void onResetPasswordFailure(NetworkFailure error) {
        parentActivity.dismissShield();
        // HTTP 401 is what marks the reset link as expired.
        if (error.getHttpCode() == 401) {
            isResetLinkExpired = true;
        }
        showPasswordResetErrorDialog(error);
    }
}
