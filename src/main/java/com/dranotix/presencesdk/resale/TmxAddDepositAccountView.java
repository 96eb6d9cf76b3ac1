/*
 * Shows a deposit-account screen in one of two modes, picked by the request code in the fragment
 * arguments: buttons to add a debit card or bank account, or the current account's type and last
 * digits, which can be tapped to update it. Taps are passed to the attached context through
 * PaymentAccounts. An update tapped while TmxResalePriceModel is refreshing the posting policy is
 * not sent at once. Instead the fragment shows a progress bar and records the account type in
 * mWaitOnAccountType. The next policy-received event, host or Archtics, then fires the deferred
 * callback through continueFlow. The fragment is registered as a policy listener from onCreate
 * until onDestroy.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class TmxAddDepositAccountView extends Fragment  implements ToolbarChanger, TmxResalePriceModel.PostingPolicyListener {

    private Bundle mBundle;
    private AppCompatTextView mTvCurrentDepositAccountName, mTvCurrentDepositAccountLastDigits,
        mTvAccountTitle, mTvAccountDescription;
    private AppCompatButton mBtnAddBankAccount, mBtnAddDebitCard;
    private LinearLayout mFlCurrentDepositAccount;
    private ProgressBar mPbDepositAccount;
    List<View> widgetsToSetFonts = new ArrayList<>();
    /**
     * Pending update chosen while a policy refresh was running; UNKNOWN means nothing is pending,
     * and continueFlow resets it to UNKNOWN after acting on it.
     */
    private DepositAccountType mWaitOnAccountType;
    /**
     * Set in onAttach only when the attached context implements PaymentAccounts; every click
     * listener and continueFlow call through it.
     */
    private PaymentAccounts mCallback;

    private static final String TAG = TmxAddDepositAccountView.class.getSimpleName();

    /**
     * Add callbacks are wired in add mode; update callbacks fire from the last-digits tap or later
     * from continueFlow.
     */
    interface PaymentAccounts {
        void onClickUpdateDebitCard();

        void onClickUpdateBankAccount();

        void onClickAddDebitCard();

        void onClickAddBankAccount();
    }

    public TmxAddDepositAccountView() {
    }

    /**
     * A null bundle leaves the arguments unset, so mBundle is null and onCreateView skips all
     * mode-specific setup and the host-event check.
     */
    public static TmxAddDepositAccountView newInstance(Bundle bundle) {
        TmxAddDepositAccountView f = new TmxAddDepositAccountView();
        if (bundle != null)
            f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context of another type is only logged, and mCallback keeps its previous value.
            mCallback = (PaymentAccounts) context;
        } catch (ClassCastException exception) {
            Log.e(TAG, "Parent must implement the PaymentAccountsInterface", exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = this.getArguments();
        mWaitOnAccountType = DepositAccountType.UNKNOWN;
        // Paired with the removal in onDestroy, so policy events reach this fragment for its whole
        // lifetime, not just while its view exists.
        TmxResalePriceModel.addPostingPolicyListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TmxResalePriceModel.removePostingPolicyListener(this);
    }

    private void enableDepositAccountProgressBar(final boolean enable) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so hiding it does not shift the
        // surrounding views.
        mPbDepositAccount.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_deposit_account, container, false);

        mBtnAddDebitCard = view.findViewById(R.id.presence_sdk_btn_add_debit_card);
        mBtnAddBankAccount = view.findViewById(R.id.presence_sdk_btn_add_bank_account);
        mFlCurrentDepositAccount = view.findViewById(R.id.presence_sdk_fl_current_deposit_account);
        mTvCurrentDepositAccountName = view.findViewById(R.id.presence_sdk_tv_current_deposit_account_name);
        mTvCurrentDepositAccountLastDigits = view.findViewById(R.id.presence_sdk_tv_current_deposit_account_last_digits);
        mTvAccountDescription = view.findViewById(R.id.presence_sdk_tv_account_description);
        mTvAccountTitle = view.findViewById(R.id.presence_sdk_tv_add_account_title);
        mPbDepositAccount = view.findViewById(R.id.presence_sdk_pb_deposit_account);

        if (mBundle != null) {

            // The -1 default for a missing key matches neither mode, so both branches are skipped
            // and the layout's own visibility settings stay in place.
            int requestCode = mBundle.getInt("payment_request_code", -1);
            // 1: add a new deposit account
            if (TmxResaleConfirmationView.ADD_DEPOSIT_ACCOUNT == requestCode) {
                mBtnAddDebitCard.setVisibility(View.VISIBLE);
                mBtnAddBankAccount.setVisibility(View.VISIBLE);
                mBtnAddDebitCard.setOnClickListener(AddCardListener);
                mBtnAddBankAccount.setOnClickListener(AddBankListener);

                mFlCurrentDepositAccount.setVisibility(View.GONE);
                mTvAccountDescription.setVisibility(View.VISIBLE);

                mTvAccountTitle.setText(R.string.presence_sdk_resale_payment_page_add_deposit_account);
                mTvAccountTitle.setVisibility(View.VISIBLE);

            // 3: show and update the current deposit account
            } else if (TmxResaleConfirmationView.UPDATE_DEPOSIT_ACCOUNT == requestCode) {

                mBtnAddDebitCard.setVisibility(View.GONE);
                mBtnAddBankAccount.setVisibility(View.GONE);

                mFlCurrentDepositAccount.setVisibility(View.VISIBLE);
                String accountType = "";
                // If the stored type is neither ACH nor DEBITCARD, accountType stays empty and the
                // name field shows blank text.
                if (mBundle.get("deposit_account_type") == TmxSetupPaymentAccountView.PaymentType.ACH)
                    accountType = getString(R.string.presence_sdk_bank_account_title);
                else if (mBundle.get("deposit_account_type") == TmxSetupPaymentAccountView.PaymentType.DEBITCARD)
                    accountType = getString(R.string.presence_sdk_debit_card_title);

                mTvCurrentDepositAccountName.setText(accountType);
                mTvCurrentDepositAccountLastDigits.setText(mBundle.getString("deposit_account_last_digits"));

                // The tap listener is picked by the same stored type; any other type leaves the
                // last digits with no listener.
                TmxSetupPaymentAccountView.PaymentType paymentType =
                        (TmxSetupPaymentAccountView.PaymentType) mBundle.getSerializable("deposit_account_type");
                if (TmxSetupPaymentAccountView.PaymentType.ACH == paymentType) {
                    mTvCurrentDepositAccountLastDigits.setOnClickListener(UpdateBankAccountListener);
                } else if (TmxSetupPaymentAccountView.PaymentType.DEBITCARD == paymentType) {
                    mTvCurrentDepositAccountLastDigits.setOnClickListener(UpdateDebitCardAccountListener);
                }

                mTvAccountDescription.setVisibility(View.GONE);

                mTvAccountTitle.setText(R.string.presence_sdk_your_deposit_account);
                mTvAccountTitle.setVisibility(View.VISIBLE);
            }
            // Runs after either mode branch and overrides it: a missing flag reads as false, so
            // the debit card button is hidden unless the bundle marks a host event.
            if (!mBundle.getBoolean("is_host_event")) {
                mBtnAddDebitCard.setVisibility(View.GONE);
            }
        }

        // onCreateView can run again when the view is recreated, so the list is cleared first;
        // without this it would keep growing with views from the old layout.
        widgetsToSetFonts.clear();
        widgetsToSetFonts.add(mBtnAddDebitCard);
        widgetsToSetFonts.add(mBtnAddBankAccount);
        widgetsToSetFonts.add(mTvCurrentDepositAccountName);
        widgetsToSetFonts.add(mTvCurrentDepositAccountLastDigits);
        widgetsToSetFonts.add(mTvAccountDescription);
        widgetsToSetFonts.add(mTvAccountTitle);

        TypeFaceUtil.setTypeFace(widgetsToSetFonts);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TmxSetupPaymentAccountView) getActivity()).setActionBarTitle(getString(R.string.presence_sdk_add_a_deposit_account));

    }

    @Override
    public String getTitle() {
        return getString(R.string.presence_sdk_add_a_deposit_account);
    }

    @Override
    public int getIcon() {
        return R.drawable.presence_sdk_ic_cancel_white;
    }

    private final View.OnClickListener AddCardListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            mCallback.onClickAddDebitCard();
        }
    };

    private final View.OnClickListener AddBankListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            mCallback.onClickAddBankAccount();
        }
    };

    private final View.OnClickListener UpdateBankAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // While a refresh runs, the update is deferred: the progress bar is shown and
            // BANK_ACCOUNT is recorded for continueFlow to act on once the policy arrives.
            if (TmxResalePriceModel.isRefreshingPostingPolicy()) {
                enableDepositAccountProgressBar(true);
                mWaitOnAccountType = DepositAccountType.BANK_ACCOUNT;
            } else {
                mCallback.onClickUpdateBankAccount();
            }
        }
    };

    private final View.OnClickListener UpdateDebitCardAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Same deferral as the bank listener, recording DEBIT_CARD_ACCOUNT instead.
            if (TmxResalePriceModel.isRefreshingPostingPolicy()) {
                enableDepositAccountProgressBar(true);
                mWaitOnAccountType = DepositAccountType.DEBIT_CARD_ACCOUNT;
            } else {
                mCallback.onClickUpdateDebitCard();
            }
        }
    };

    enum DepositAccountType {
        BANK_ACCOUNT,
        DEBIT_CARD_ACCOUNT,
        UNKNOWN,
    }

    /**
     * Any received policy ends the wait and hides the progress bar; with UNKNOWN pending nothing
     * is called. Resetting afterwards stops a second policy event, such as Archtics after host,
     * from firing the same update twice.
     */
    private void continueFlow() {
        enableDepositAccountProgressBar(false);

        if (DepositAccountType.DEBIT_CARD_ACCOUNT == mWaitOnAccountType) {
            mCallback.onClickUpdateDebitCard();
        } else if (DepositAccountType.BANK_ACCOUNT == mWaitOnAccountType) {
            mCallback.onClickUpdateBankAccount();
        }
        mWaitOnAccountType = DepositAccountType.UNKNOWN;
    }

    /**
     * The pending type is not cleared here, so a later successful policy event still completes the
     * deferred update.
     */
    private void handleRefreshPostingPolicyError() {
        enableDepositAccountProgressBar(false);
        Log.e(TAG, "Failed to refresh posting policy");
    }

    @Override
    public void onReceivedHostPolicy() {
        continueFlow();
    }

    @Override
    public void onReceivedHostPolicyError(int errorCode, String errorMessage) {
        handleRefreshPostingPolicyError();
    }

    /**
     * Progress is shown only in response to a tap, so the start of loading needs no action here.
     */
    @Override
    public void onStartLoadingPostingPolicy() {

    }

    @Override
    public void onReceivedArchticsPolicy() {
        continueFlow();
    }

    @Override
    public void onReceivedArchticsPolicyError(int errorCode, String errorMessage) {
        handleRefreshPostingPolicyError();
    }
}
