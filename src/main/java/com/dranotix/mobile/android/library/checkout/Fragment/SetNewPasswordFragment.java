/*
 * Lets a user replace a temporary password with a new one, and choose between confirming a stored
 * credit card number and re-entering billing information. A certificate fetch starts as soon as
 * the fragment is created. On "accept and continue", the form is validated and then either
 * `ResetPasswordHandler` starts at once with the typed card number, or a deletion-confirmation
 * dialog opens and starts it from its positive button. The card field's visibility, toggled by the
 * radio group, records which option the user chose. The host must be a `SetNewPasswordActivity`,
 * which is cast to show the shield, and the username and temporary password come from the fragment
 * arguments.
 */
package com.dranotix.mobile.android.library.checkout.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obrenor.app.model.TAPCertificate;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.SetNewPasswordActivity;
import com.dranotix.mobile.android.library.checkout.handlers.CertificateHandler;
import com.dranotix.mobile.android.library.checkout.handlers.ResetPasswordHandler;

public class SetNewPasswordFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DialogInterface.OnClickListener {

    /**
     * Values passed to the tracker to record which radio option was picked.
     */
    private static final String CONFIRM_PASSWORD_WITH_CREDIT_CARD = "CONFIRM_PASSWORD_CC";
    private static final String CONFIRM_PASSWORD_WITHOUT_CREDIT_CARD = "CONFIRM_PASSWORD_REMOVE_BILLING";
    /**
     * Static, so one value is shared by every instance; this class only reads it, when it starts
     * the reset request.
     */
    public static TAPCertificate certificate;
    private Button acceptContinueButton;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private RadioGroup ccRadioGroup;
    private EditText enterCCNoEditText;
    private TextView enterPasswordMessageTextView;
    private TextView billingInfoConfirmationTextView;
    private TextView enterBillingInfoLaterTextView;
    private View dividerView;

    private View rootView;
    private CertificateHandler certificateHandler;
    private ResetPasswordHandler resetPasswordHandler;

    private String newPassword;
    private String username;
    private String temporaryPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        certificateHandler = new CertificateHandler(getActivity(), this);
        resetPasswordHandler = new ResetPasswordHandler(getActivity(), this);
        // The certificate fetch begins in `onCreate`, before any view exists.
        certificateHandler.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.password_reset_fragment, container, false);
        // The "USERNAME" and "PASSWORD" arguments are kept as read and passed unchanged to every
        // reset request.
        username = getArguments().getString("USERNAME");
        temporaryPassword = getArguments().getString("PASSWORD");
        // The card field starts visible, but submission is still blocked until a radio button is
        // checked.
        getCcRadioGroup().setVisibility(View.VISIBLE);
        getEnterCCNoEditText().setVisibility(View.VISIBLE);
        getBillingInfoConfirmationTextView().setVisibility(View.VISIBLE);
        getEnterBillingInfoLaterTextView().setVisibility(View.VISIBLE);
        getDividerView().setVisibility(View.VISIBLE);
        getEnterPasswordMessageTextView().setText(getString(R.string.tm_reset_enter_new_password_tap_text));
        getCcRadioGroup().setOnCheckedChangeListener(this);
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Validation stops at the first failure, in this order: empty new password, no radio
        // choice, empty or mismatched confirmation. For example, "abc" and "abd" with an option
        // picked shows the mismatch dialog.
        if (v.getId() == R.id.accept_continue) {
            newPassword = getNewPasswordEditText().getText().toString();
            String confirmPassword = getConfirmPasswordEditText().getText().toString();
            if (TmUtil.isEmpty(newPassword)) {
                getErrorDialog(getActivity().getString(R.string.tm_password_reset_title), getActivity().getString(R.string.tm_bad_password)).show();
            } else if (ccRadioGroup.getCheckedRadioButtonId() == -1) {
                getErrorDialog(getActivity().getString(R.string.tm_password_reset_title), getActivity().getString(R.string.tm_radio_btn_selection_error)).show();
            } else if (TmUtil.isEmpty(confirmPassword) || !newPassword.equals(confirmPassword)) {
                getErrorDialog(getActivity().getString(R.string.tm_password_reset_title), getActivity().getString(R.string.tm_password_dont_match)).show();
            } else {
                // A visible card field means "confirm card" was chosen and the number must be
                // non-empty; a hidden field means billing will be re-entered, so the user must
                // first confirm the deletion.
                if (getEnterCCNoEditText().getVisibility() == View.VISIBLE) {
                    if (TmUtil.isEmpty(getEnterCCNoEditText().getText().toString())) {
                        getErrorDialog(getActivity().getString(R.string.tm_password_reset_title), getActivity().getString(R.string.tm_empty_cc_val)).show();
                    } else {
                        ((SetNewPasswordActivity) getActivity()).showShield();
                        String ccNo = getEnterCCNoEditText().getText().toString();
                        resetPasswordHandler.start(ccNo, newPassword, username, temporaryPassword, certificate);
                    }
                } else if (getEnterCCNoEditText().getVisibility() == View.GONE) {
                    // Nothing is sent here; the request starts only when the positive button of
                    // this dialog reaches `onClick(DialogInterface, int)`.
                    getConfirmCCDeletionDialog(getString(R.string.tm_password_reset_title), getActivity().getString(R.string.tm_cc_deletion)).show();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedBtnId) {
        // Choosing re-entry also clears the card text, so a later request from the confirmation
        // dialog carries an empty card number.
        if (selectedBtnId == R.id.confirm_credit_card_no) {
            getEnterCCNoEditText().setVisibility(View.VISIBLE);
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setConfirmPasswordCCButtonChecked(CONFIRM_PASSWORD_WITH_CREDIT_CARD);
            trackOnRadioBtnSelection(trackerParams);
        } else if (selectedBtnId == R.id.reenter_billing_info) {
            getEnterCCNoEditText().setText("");
            getEnterCCNoEditText().setVisibility(View.GONE);
            TrackerParams trackerParams = new TrackerParams();
            trackerParams.setConfirmPasswordCCButtonChecked(CONFIRM_PASSWORD_WITHOUT_CREDIT_CARD);
            trackOnRadioBtnSelection(trackerParams);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disables the scroll view and sets the accept button to 20sp; this first call to the
        // getter is also what registers the button's click listener.
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        scrollView.setEnabled(false);
        getAcceptAndContinueButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Both dialog factories pass this fragment as listener, so their button clicks arrive at
     * `onClick(DialogInterface, int)`.
     */
    public AlertDialog getErrorDialog(String title, String message) {
        return AlertDialogBox.ResetPasswordValidationDialog(getActivity(), title, message, this);
    }

    public AlertDialog getConfirmCCDeletionDialog(String title, String message) {
        return AlertDialogBox.ResetPasswordConfirmCCDeletionDialog(getActivity(), title, message, this);
    }

    /**
     * The click listener is attached only on the first lookup, which happens in `onViewCreated`.
     */
    private Button getAcceptAndContinueButton() {
        if (acceptContinueButton == null) {
            acceptContinueButton = (Button) rootView.findViewById(R.id.accept_continue);
            acceptContinueButton.setOnClickListener(this);
        }
        return acceptContinueButton;
    }

    private EditText getNewPasswordEditText() {
        if (newPasswordEditText == null) {
            newPasswordEditText = (EditText) rootView.findViewById(R.id.new_password_field);
        }
        return newPasswordEditText;
    }

    private EditText getConfirmPasswordEditText() {
        if (confirmPasswordEditText == null) {
            confirmPasswordEditText = (EditText) rootView.findViewById(R.id.confirm_password_field);
        }
        return confirmPasswordEditText;
    }

    private EditText getEnterCCNoEditText() {
        if (enterCCNoEditText == null) {
            enterCCNoEditText = (EditText) rootView.findViewById(R.id.enter_credit_card_no);
        }
        return enterCCNoEditText;
    }

    private RadioGroup getCcRadioGroup() {
        if (ccRadioGroup == null) {
            ccRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_buttons);
        }
        return ccRadioGroup;
    }

    private TextView getBillingInfoConfirmationTextView() {
        if (billingInfoConfirmationTextView == null) {
            billingInfoConfirmationTextView = (TextView) rootView.findViewById(R.id.billing_info_confirmation_text);
        }
        return billingInfoConfirmationTextView;
    }

    private TextView getEnterBillingInfoLaterTextView() {
        if (enterBillingInfoLaterTextView == null) {
            enterBillingInfoLaterTextView = (TextView) rootView.findViewById(R.id.enter_billing_info_later_text);
        }
        return enterBillingInfoLaterTextView;
    }

    private View getDividerView() {
        if (dividerView == null) {
            dividerView = rootView.findViewById(R.id.divider_line);
        }
        return dividerView;
    }

    public TextView getEnterPasswordMessageTextView() {
        if (enterPasswordMessageTextView == null) {
            enterPasswordMessageTextView = (TextView) rootView.findViewById(R.id.enter_password_textview);
        }
        return enterPasswordMessageTextView;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int buttonId) {
        // The positive button shows the shield and starts the reset with the current card text,
        // which is "" after the re-entry option was chosen; the negative button just closes the
        // dialog.
        switch (buttonId) {
            case DialogInterface.BUTTON_POSITIVE:
                ((SetNewPasswordActivity) getActivity()).showShield();
                String cc = getEnterCCNoEditText().getText().toString();
                resetPasswordHandler.start(cc, newPassword, username, temporaryPassword, certificate);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
        }
    }


    /**
     * Track on Radio button Selection
     *
     * @param trackerParams
     */
    private void trackOnRadioBtnSelection(TrackerParams trackerParams) {
        //track Confirm Credit card Radio button selection
        Tracker tracker = SharedToolkit.getTracker();
        // When no tracker is available, the selection goes untracked.
        if (null != tracker) {
            tracker.trackConfirmPasswordCCRadioBtnChecked(trackerParams);
        }
    }

}
