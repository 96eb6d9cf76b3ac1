package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TmxToast;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TmxAddBankAccountView extends Fragment implements ToolbarChanger, TmxRemovePaymentConfirmationListener {

    private static final String TAG = TmxAddBankAccountView.class.getSimpleName();
    private static final int ROUTING_NUMBER_FORMAT_FAILURE = 100099;
    private static final int ROUTING_NUMBER_FAILURE = 130005;

    // Spinner account type
    AppCompatSpinner mAppCompatSpinner;

    // Edit Text bank account full name
    TextInputEditText mTietFullName;

    // Edit Text bank account number
    TextInputEditText mTietAccountNumber;

    // Edit Text bank account routing number
    TextInputEditText mTietRoutingNumber;

    // List of widgets that need to reset fonts
    List<View> widgetsToSetFont = new ArrayList<>();

    // Button to add, remove or save a bank a/c
    private AppCompatButton mBtnAddRemoveAccount;

    // Bank a/c view presenter
    private TmxAddBankAccountPresenter mPresenter;

    // Listener callback
    private BankAccountActions mCallback;

    // reference to current performing edit menu operation
    private AccountOperation mOperation;

    // Payment edit menu button from host's activity.
    private AppCompatButton mToolbarBtnPaymentEdit;

    /**
     * add/remove/save bank account button listener
     */
    private View.OnClickListener mBtnAddRemoveAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No operation runs while offline. ADD, REMOVE and EDIT all stop here with a toast,
            // before validation or any presenter call.
            if (!TmxNetworkUtil.isDeviceConnected(getContext())) {
                TmxToast.showLong(getContext(), R.string.presence_sdk_tmx_error_view_offline_error);
                return;
            }

            // mOperation drives this button. onCreate sets ADD, displaying a host account switches
            // to REMOVE, and the toolbar edit button switches to EDIT. Displaying an Archtics
            // account leaves it at ADD but hides the button.
            if (AccountOperation.ADD == mOperation) {
                if (mPresenter.validatePaymentData()) {
                    mPresenter.addNewBankAccount();
                }
            } else if (AccountOperation.REMOVE == mOperation) {
                Bundle bundle = new Bundle();
                // The confirmation text is passed to the dialog under this bundle key.
                bundle.putString("cancel_dialog_confirmation_message",
                        getString(R.string.presence_sdk_remove_payment_account_confirmation));
                TmxRemovePaymentAccountConfirmationView paymentaccountView =
                        TmxRemovePaymentAccountConfirmationView.newInstance(bundle);
                paymentaccountView.setListener(TmxAddBankAccountView.this);
                // Nothing is deleted here. Deletion happens only in
                // onPaymentAccountRemoveConfirmedOkay, after the dialog calls back into this
                // fragment.
                paymentaccountView.show(getFragmentManager(), "remove_ach_confirmation");
            } else if (AccountOperation.EDIT == mOperation){
                if (mPresenter.validatePaymentData()) {
                    // Update new bank editAccountDetails
                    mPresenter.editBankAccount();
                }
            }
        }
    };

    interface BankAccountActions {
        void onAcquireBankAccountDetails(String token, TmxSetupPaymentAccountView.PaymentType paymentType);

        void onRemoveBankAccount();
    }

    /**
     * Operation performed by the add/remove/save button.
     */
    enum AccountOperation {
        ADD,
        REMOVE,
        EDIT
    }

    @Override
    public void onPaymentAccountRemoveConfirmedOkay() {
        // The mode is checked again because the dialog answers asynchronously. A confirmation that
        // arrives after the user has switched to EDIT must not delete the account.
        if (AccountOperation.REMOVE == mOperation) {
            mPresenter.deleteBankAccount();
        }
    }

    @Override
    public void onPaymentAccountRemoveConfirmedCancel() {
        Log.d(TAG, "user cancelled removing bank account action.");
    }


    /**
     * Instantiate a newInstance of the TmxAddBankAccountView and return it.
     *
     * @param isHostEvent the bank account setup is for host or guest event
     * @param isEdit      choose to edit current bank account
     * @return TmxAddBankAccountView
     */
    public static TmxAddBankAccountView newInstance(boolean isHostEvent, boolean isEdit) {
        TmxAddBankAccountView fragment = new TmxAddBankAccountView();

        Bundle bundle = new Bundle();
        // These two flags are stored as fragment arguments so they are restored when the fragment
        // is recreated.
        bundle.putBoolean("bank_account_view_action_edit", isEdit);
        bundle.putBoolean("is_host_event", isHostEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement BankAccountActions. If it does not, the cast
            // failure is only logged and mCallback stays null, yet onBankAccountRemoved and
            // handlePaymentCreationResult both call it.
            mCallback = (BankAccountActions) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Parent must implement the BankAccountActions", e);
        }
    }

    /**
     * Notifies the view that it is no longer useful.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the toolbar button outlives this view; the form widgets are dropped from the list.
        widgetsToSetFont.retainAll(Collections.singletonList(mToolbarBtnPaymentEdit));
        // The activity's edit button is disabled when this view goes away, so it does not stay
        // active for a screen that no longer has these fields.
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(false);
        }
    }

    /**
     * Callback to tell the setup activity that the bank a/c has been removed.
     */
    void onBankAccountRemoved() {
        mCallback.onRemoveBankAccount();
    }

    /**
     * Callback to tell the setup activity that a payment token for the bank a/c has been acquired.
     *
     * @param token the new payment token that has been generated and passed back to the host
     */
    void handlePaymentCreationResult(String token,
                                     TmxSetupPaymentAccountView.PaymentType paymentType) {
        mCallback.onAcquireBankAccountDetails(token, paymentType);
    }

    /**
     * Handle the payment token creation result failed situation.
     *
     * @param errorCode error code
     */
    void handlePaymentCreationErrorResult(int errorCode) {
        // Only the two routing-number codes give field feedback, and both show the same hint. The
        // value -1 and every other code end here with no visible message.
        if (errorCode != -1) {
            switch (errorCode) {
                case ROUTING_NUMBER_FAILURE:
                case ROUTING_NUMBER_FORMAT_FAILURE:
                    this.showValidationError(mTietRoutingNumber, R.string.presence_sdk_error_resale_invalid_routing_number);
                    return;
            }
        }
    }

    /**
     * Show error toast.
     *
     * @param error The error
     */
    void showError(String error) {
        TmxToast.showShort(getActivity(), error);
    }

    /**
     * The type is matched case-insensitively against the resource array. The spinner is locked
     * only when a match is found; otherwise its selection and enabled state are left unchanged.
     */
    private void selectAccountType(String accountType) {
        String[] bankAccountTypeArray = getResources().getStringArray(R.array.presence_sdk_account_types);
        for (int i = 0; i < bankAccountTypeArray.length; i++) {
            if (bankAccountTypeArray[i].equalsIgnoreCase(accountType)) {
                mAppCompatSpinner.setSelection(i);
                mAppCompatSpinner.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Display bank account details in disabled text fields.
     */
    void displayPaymentDetails(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.DepositBankAccount depositBankAccount) {
        // A null account leaves the form empty and editable, in whatever mode it was in (ADD by
        // default).
        if (depositBankAccount != null) {
            // Account number
            mTietAccountNumber.setText(
                    getString(R.string.presence_sdk_resale_credit_card_placeholder, depositBankAccount.mLastFour));
            mTietAccountNumber.setEnabled(false);

            // Routing number
            mTietRoutingNumber.setText(depositBankAccount.mRouting);
            mTietRoutingNumber.setEnabled(false);

            // Full name
            mTietFullName.setText(CommonUtils.getNameString(depositBankAccount.mFirstName, depositBankAccount.mLastName));
            mTietFullName.setEnabled(false);

            // Account type selection from bank account response
            selectAccountType(depositBankAccount.mAccountType);

            // Button name change
            mBtnAddRemoveAccount.setText(R.string.presence_sdk_remove_account);
            mOperation = AccountOperation.REMOVE;

            // The toolbar edit button is enabled only after existing details are shown, so editing
            // is offered only when there is an account to edit.
            if (getActivity() instanceof TmxSetupPaymentAccountView) {
                ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(true);
            }
        }
    }

    /**
     * Archtics accounts get no remove action. The button is hidden and mOperation stays ADD until
     * the toolbar edit button makes the button visible again in EDIT mode.
     */
    void displayPaymentDetails(TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.DepositAccount depositAccount) {
        if (depositAccount != null) {
            // Account number
            mTietAccountNumber.setText(
                    getString(R.string.presence_sdk_resale_credit_card_placeholder, depositAccount.mLastDigits));
            mTietAccountNumber.setEnabled(false);

            // Routing number
            mTietRoutingNumber.setText(depositAccount.mRouting);
            mTietRoutingNumber.setEnabled(false);

            // Full name
            mTietFullName.setText(CommonUtils.getNameString(depositAccount.mFirstName, depositAccount.mLastName));
            mTietFullName.setEnabled(false);

            // Account type selection from bank account response
            selectAccountType(depositAccount.mAccountType);

            // Hide the button
            mBtnAddRemoveAccount.setVisibility(View.GONE);

            if (getActivity() instanceof TmxSetupPaymentAccountView) {
                ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(true);
            }
        }
    }

    /**
     * Show text field input validation error.
     *
     * @param editText The text field
     * @param hintRes  The hint resource
     */
    private void showValidationError(TextView editText, int hintRes) {
        // The text is cleared because the hint is only visible when the field is empty. The red
        // hint takes the place of the rejected input.
        editText.setText("");
        editText.setHint(hintRes);
        editText.setHintTextColor(Color.RED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TmxAddBankAccountPresenter();
        mOperation = AccountOperation.ADD;
        // The edit button belongs to the host activity's layout, not this fragment's. If it is
        // missing, the method returns, so no edit handler is set and the button gets no font.
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            mToolbarBtnPaymentEdit = getActivity().findViewById(R.id.presence_sdk_btn_payment_edit);
            if (mToolbarBtnPaymentEdit == null) {
                return;
            }
            // edit bank a/c setup screen edit button handler.
            mToolbarBtnPaymentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Edit menu is clicked");
                    // Clear account number and enable the fields
                    updateUiForEditPayment();
                }
            });
            // The toolbar button stays in widgetsToSetFont, so the setTypeFace call in
            // onCreateView applies fonts to it again along with the form widgets.
            widgetsToSetFont.add(mToolbarBtnPaymentEdit);
            TypeFaceUtil.setTypeFace(widgetsToSetFont);
        }
    }

    /**
     * Helper to update the ui when user select the edit menu.
     */
    private void updateUiForEditPayment() {
        // The account number is cleared because it only holds the masked placeholder. Routing
        // number and full name keep their values so the user can edit them in place.
        mTietAccountNumber.setText("");
        mTietAccountNumber.setEnabled(true);
        mTietRoutingNumber.setEnabled(true);
        mTietFullName.setEnabled(true);
        mOperation = AccountOperation.EDIT;
        mBtnAddRemoveAccount.setText(R.string.presence_sdk_resale_edit_save);
        mBtnAddRemoveAccount.setVisibility(View.VISIBLE);
        mAppCompatSpinner.setEnabled(true);
    }

    /**
     * Creates the view of the {@see Fragment}
     *
     * @return the view of the {@see Fragment}
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_bank_account, container,
                false);
        mTietAccountNumber = view.findViewById(R.id.presence_sdk_tiet_bank_account_number);
        mTietRoutingNumber = view.findViewById(R.id.presence_sdk_tiet_routing_number);
        mTietFullName = view.findViewById(R.id.presence_sdk_tiet_account_holder_name);
        mAppCompatSpinner = view.findViewById(R.id.presence_sdk_spn_account_type);
        mBtnAddRemoveAccount = view.findViewById(R.id.presence_sdk_btn_add_bank_account);
        mBtnAddRemoveAccount.setOnClickListener(mBtnAddRemoveAccountListener);
        // The add/remove button is tinted with the SDK branding color, and its text color comes
        // from the current theme.
        ColorStateList cs = ColorStateList.valueOf(PresenceSdkBrandingColor.getBrandingColor(getActivity()));
        ViewCompat.setBackgroundTintList(mBtnAddRemoveAccount, cs);
        mBtnAddRemoveAccount.setTextColor(PresenceSdkThemeUtil.getTheme(getActivity()).getColor());
        // edit text for bank account no.
        mTietAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the account number field gains focus, any non-digit text is cleared. This
                // removes the masked last-four placeholder so the user types a fresh number
                // instead of editing the mask.
                Editable editable = mTietAccountNumber.getText();
                if (hasFocus && editable != null) {
                    String text = editable.toString();
                    if (!TextUtils.isDigitsOnly(text)) {
                        editable.clear();
                    }
                }
            }
        });
        AppCompatTextView tvAccountDetails = view.findViewById(R.id.presence_sdk_tv_account_details);
        widgetsToSetFont.add(tvAccountDetails);
        widgetsToSetFont.add(mTietAccountNumber);
        widgetsToSetFont.add(mTietRoutingNumber);
        widgetsToSetFont.add(mTietFullName);
        widgetsToSetFont.add(mBtnAddRemoveAccount);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
        return view;
    }

    /**
     * Called immediately after onCreateView(). Attaches the presenter and sets the action bar title.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is given this view only after onCreateView has bound the fields. Its calls
        // back into displayPaymentDetails or showValidationError therefore find them set.
        mPresenter.onTakeView(this);
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            ((TmxSetupPaymentAccountView) getActivity()).setActionBarTitle(getString(R.string.presence_sdk_bank_account_title));
        }
    }

    /**
     * Get the fragment title reference for the toolbar header.
     */
    @Override
    public String getTitle() {
        return getString(R.string.presence_sdk_bank_account_title);
    }

    /**
     * Get drawable icon for toolbar.
     *
     * @return icon
     */
    @Override
    public int getIcon() {
        return R.drawable.presence_sdk_ic_arrow_back;
    }
}
