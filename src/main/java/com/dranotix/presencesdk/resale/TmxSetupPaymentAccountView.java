/*
 * Hosts the fragments used to set up deposit or refund payment accounts and returns the outcome to
 * the caller through the activity result. The presenter chooses the first fragment. Button
 * callbacks from the fragments replace the content with bank-account or card views on the back
 * stack. Adding or editing a deposit account sets RESULT_OK with a masked last-digits value and
 * finishes. Removing a deposit account clears the back stack and reloads the deposit view. A later
 * back press then reports the removal as an empty last-digits value.
 */
package com.dranotix.presencesdk.resale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

import java.util.List;

public final class TmxSetupPaymentAccountView extends TmxBaseActivity
        implements TmxAddDepositAccountView.PaymentAccounts,
        TmxAddRefundAccountView.PaymentAccounts,
        TmxAddBankAccountView.BankAccountActions,
        TmxAddCardView.CardAccountActions {
    private static final String TAG = TmxSetupPaymentAccountView.class.getSimpleName();
    private static final String FRAG_DEP_ACC = "DepositAccountView";
    private static final String FRAG_BANK_ACC = "BankAccountView";
    private static final String FRAG_CARD = "CardView";
    static final String BANK_ACCOUNT_VIEW_ACTION_EDIT = "bank_account_view_action_edit";
    static final String PAYMENT_CARD_KEY = "payment_card_key";

    /**
     * The PaymentType chosen here is put in the result under "deposit_account_type_key".
     */
    enum PaymentType { CREDITCARD, DEBITCARD, ACH, UNKNOWN}
    enum PaymentCard { DEBIT, CREDIT } // types of payment cards

    private TmxSetupPaymentAccountPresenter mPresenter;
    private AppCompatButton mToolbarBtnPaymentEdit;

    static final String JUST_REMOVED_DEPOSIT_ACCOUNT = "just_removed_deposit_account";
    /**
     * Set only by onRemoveDepositAccount. It decides whether leaving the root fragment reports an
     * emptied deposit account, and whether the card view is told about the removal.
     */
    private boolean mJustRemovedPayment;
    static final String PAYMENT_REQUEST_CODE = "payment_request_code";
    static final String DEPOSIT_ACCOUNT_TYPE = "deposit_account_type";
    static final String DEPOSIT_ACCOUNT_LAST_DIGITS = "deposit_account_last_digits";
    static final String DEPOSIT_ACCOUNT_CHANGED = "deposit_account_changed";
    static final String DEBIT_CARD = "debit_card";
    static final String CREDIT_CARD = "credit_card";
    static final String CLAWBACK_WALLET_ID = "clawback_wallet_id";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.presence_sdk_activity_deposit_account);
        super.onCreate(savedInstanceState);

        mToolbarBtnPaymentEdit = findViewById(R.id.presence_sdk_btn_payment_edit);
        mToolbarBtnPaymentEdit.setTextColor(PresenceSdkThemeUtil.getTheme(this).getColor());

        mPresenter = new TmxSetupPaymentAccountPresenter();
        // onTakeView reads this activity's intent and may add the first fragment at once, so the
        // presenter must be created after the content view.
        mPresenter.onTakeView(this);

        mJustRemovedPayment = false;
    }

    @Override
    protected Toolbar getToolbar()
    {
        return findViewById(R.id.presence_sdk_tb_deposit_account);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mPresenter != null)
            mPresenter.onDestroy();

        mPresenter = null;
    }

    void setActionBarTitle( String title)
    {
        setTitle(title);
    }

    void showDepositAccountSetupView() {
        loadPaymentAccountSetupView(TmxAddDepositAccountView.newInstance(getIntent().getExtras()));
    }

    void showRefundAccountSetupView() {
        loadPaymentAccountSetupView(TmxAddRefundAccountView.newInstance(getIntent().getExtras()));
    }

    private void loadPaymentAccountSetupView(final Fragment fragment) {
        // Nothing is loaded while any back stack entry exists, so the root fragment is added only
        // once. onRemoveDepositAccount empties the stack first so that it can load a new one.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            return;
        // The tag FRAG_DEP_ACC is used for both the deposit and the refund root fragments.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.presence_sdk_fl_content_accounts, fragment, FRAG_DEP_ACC)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
    }

    void enablePaymentEditButton( final boolean enable) {
        mToolbarBtnPaymentEdit.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The certificate is requested on every resume until the stored certificate check passes.
        if (!mPresenter.checkCertificateToCreatePayment())
            mPresenter.getPaymentCertificate();

        // Record an analytic, add payment info page seen
        PresenceEventAnalytics.sendAnalyticEvent(this,
                "com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A count of 1 means only the root setup fragment is showing, so leaving sets the result
        // for the flow and finishes. Deeper entries are popped one at a time instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (getIntent().getExtras().getSerializable("payment_flow_key")
                    == TmxResaleConfirmationView.PaymentFlow.REFUND) {
                setCreditCardResult();
            }
            else if (getIntent().getExtras().getSerializable("payment_flow_key")
                    == TmxResaleConfirmationView.PaymentFlow.DEPOSIT) {
                setDepositCardResult();
            }
            finish();
            return true;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar path, any flow other than REFUND, including a missing flow, reports a
        // deposit result here. A count of 0 falls back to the default back behaviour.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (getIntent().getExtras().getSerializable("payment_flow_key")
                    == TmxResaleConfirmationView.PaymentFlow.REFUND) {
                setCreditCardResult();
            }
            else {
                setDepositCardResult();
            }
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    // Returns the clawback credit card of the first host posting policy as the refund method
    private void setCreditCardResult() {
        TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard clawbackCreditCard;
        String last4digits = "";
        String walletId = "";
        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> policies = TmxResalePriceModel.getHostPostingPolicy();
        // Only the first posting policy is searched, and the first card marked as clawback wins.
        // With no such card, last4digits stays empty and no result is set.
        if ((policies != null) && !policies.isEmpty()) {
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> creditCards =
                    TmxResalePriceModel.getHostPostingPolicy().get(0).mCreditCards;
            if (creditCards != null) {
                for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard : creditCards) {
                    if (creditCard.mIsClawback) {
                        clawbackCreditCard = creditCard;
                        last4digits = clawbackCreditCard.mLastFour;
                        walletId = clawbackCreditCard.mId;
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(last4digits)) {
            Intent it = new Intent();
            Bundle bundle = getIntent().getExtras();
            // Drops the deposit type key so that a refund result carries no deposit account type.
            bundle.remove("deposit_account_type_key");
            // For example, mLastFour "1234" becomes "****1234".
            bundle.putString("refund_account_last_digits_key", String.format("****%s", last4digits));
            bundle.putString(CLAWBACK_WALLET_ID, walletId);
            it.putExtras(bundle);
            setResult(Activity.RESULT_OK, it);
        }
    }

    private void setDepositCardResult() {
        // A result is set only after a removal, reporting empty last digits. Otherwise the
        // activity finishes without setting a result.
        if (mJustRemovedPayment) {
            Intent it = new Intent();
            Bundle bundle = getIntent().getExtras();
            bundle.putString("deposit_account_last_digits_key", "");
            it.putExtras(bundle);
            setResult(Activity.RESULT_OK, it);
        }
    }

    @Override
    public void onClickAddBankAccount() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing happens. The update path below differs only by passing true as
        // the second argument.
        if (bundle == null)
            return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.presence_sdk_fl_content_accounts, TmxAddBankAccountView
                        .newInstance(bundle.getBoolean("is_host_event"), false), FRAG_BANK_ACC)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
    }

    @Override
    public void onClickUpdateDebitCard() {
        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> policies = TmxResalePriceModel.getHostPostingPolicy();
        // Needs at least one host posting policy. The first policy's deposit debit card is handed
        // to the card view.
        if (policies == null || policies.isEmpty())
            return;
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable(PAYMENT_CARD_KEY, PaymentCard.DEBIT);
        bundle.putParcelable(DEBIT_CARD, policies.get(0).mDepositDebitCardAccount);
        launchAddPaymentCardView(bundle);
    }

    @Override
    public void onClickUpdateBankAccount() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.presence_sdk_fl_content_accounts, TmxAddBankAccountView
                        .newInstance(bundle.getBoolean("is_host_event"), true), FRAG_BANK_ACC)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
    }

    @Override
    public void onClickAddDebitCard() {
        Bundle bundle = getIntent().getExtras();
        // Tells the card view that a deposit account was just removed.
        if (mJustRemovedPayment)
            bundle.putBoolean(JUST_REMOVED_DEPOSIT_ACCOUNT, true);
        bundle.putSerializable(PAYMENT_CARD_KEY, PaymentCard.DEBIT);
        // Removing DEBIT_CARD means the card view gets no existing debit card to update.
        bundle.remove(DEBIT_CARD);
        launchAddPaymentCardView(bundle);
    }

    private void launchAddPaymentCardView(Bundle bundle) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.presence_sdk_fl_content_accounts,
                        TmxAddCardView.newInstance(bundle), FRAG_CARD)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
    }

    @Override
    public void onClickAddCreditCard() {
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable(PAYMENT_CARD_KEY, PaymentCard.CREDIT);
        bundle.remove(CREDIT_CARD);
        launchAddPaymentCardView(bundle);
    }

    @Override
    public void onClickUpdateCreditCard(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard) {
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable(PAYMENT_CARD_KEY, PaymentCard.CREDIT);
        bundle.putParcelable(CREDIT_CARD, creditCard);
        launchAddPaymentCardView(bundle);
    }

    @Override
    public void onAcquireBankAccountDetails(String digits, PaymentType paymentType) {
        onAddOrEditDepositAccount(digits, paymentType);
    }
    @Override
    public void onRemoveBankAccount() {
        onRemoveDepositAccount();
    }
    @Override
    public void onAcquireCardAccountDetails(String lastDigits, PaymentCard paymentCard) {
        // Credit cards belong to the refund flow, so they are not returned as a deposit result.
        // The callback only goes back, which pops the card view, or finishes if only the root
        // remains.
        if (paymentCard == PaymentCard.CREDIT)
            onBackPressed();
        else
            onAddOrEditDepositAccount(lastDigits, PaymentType.DEBITCARD);
    }
    @Override
    public void onRemoveCardAccount(PaymentCard paymentCard) {
        if (paymentCard == PaymentCard.CREDIT)
            onBackPressed();
        else
            onRemoveDepositAccount();
    }
    /**
     * Sets RESULT_OK and finishes at once. For example, digits "6789" with ACH gives "****6789"
     * and type ACH.
     */
    private void onAddOrEditDepositAccount(String digits, PaymentType deposit_account_type) {
        Intent it = new Intent();
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("deposit_account_type_key", deposit_account_type);
        bundle.putString("deposit_account_last_digits_key", String.format("****%s", digits));
        it.putExtras(bundle);
        setResult(Activity.RESULT_OK, it);
        finish();
    }
    private void onRemoveDepositAccount() {
        mJustRemovedPayment = true;
        // Pops every entry so that loadPaymentAccountSetupView finds an empty back stack and loads
        // the deposit view again.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A fresh bundle carries only the request code and the host flag, which defaults to true
        // when the intent lacks it. No other intent extras are passed to the reloaded deposit
        // view.
        Bundle bundle = new Bundle();
        bundle.putInt(PAYMENT_REQUEST_CODE, 1);
        bundle.putBoolean("is_host_event",
                getIntent().getBooleanExtra("is_host_event", true));
        loadPaymentAccountSetupView(TmxAddDepositAccountView.newInstance(bundle));
    }
}
