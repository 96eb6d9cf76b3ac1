/*
 * Activity where a seller picks a resale payout method (bank account, personal check or seller
 * credit) among those the presenter enables, and hands the choice back to its caller. onCreate
 * reads the current choice from the "payout_method" extra, then the presenter calls the enableShow
 * methods and setCheckedMethod. Each option's click handler records its method string in
 * chosenPayoutMethod and unchecks the other buttons. The bank row opens TmxSetupPaymentAccountView
 * either to add a deposit account or to show the existing one. onActivityResult stores the
 * returned digits in the presenter and runs the enabling again. Leaving through back or the
 * toolbar returns RESULT_OK with the choice and the deposit details.
 */
package com.dranotix.presencesdk.resale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;

public class PayoutMethodView extends TmxBaseActivity {

    private PayoutMethodPresenter mPresenter;
    private RadioGroup mRgAllowedPayoutMethodGroup;
    private LinearLayout mLlBankAccount;
    private AppCompatRadioButton mRbBankAccount;
    private AppCompatRadioButton mRbPersonalCheck;
    private AppCompatRadioButton mRbSellerCredit;
    /**
     * True only when deposit digits are known. While false, the bank radio's check listener undoes
     * any attempt to check it.
     */
    private boolean mDepositAccountReady = false;
    /**
     * Holds "bank_account", "check", "account_credit" or ""; it is package-private so the
     * presenter can compare against it.
     */
    String chosenPayoutMethod;
    /**
     * Set once a deposit account screen returns digits that differ from those held by the
     * presenter; it is never reset.
     */
    private boolean resultChanged = false;
    /**
     * These static labels are rewritten on each enable call and are shared by every instance of
     * the activity.
     */
    private static String sBankAccount = "";
    private static String sPersonalCheck = "";
    private static String sSellerCredit = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.presence_sdk_activity_payout_method);
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.presence_sdk_resale_payout_method));
        mRgAllowedPayoutMethodGroup = (RadioGroup) findViewById(R.id.presence_sdk_rg_resale_payout_method_group);
        mLlBankAccount = (LinearLayout) findViewById(R.id.presence_sdk_ll_payout_bank_account);
        mRbBankAccount = (AppCompatRadioButton) findViewById(R.id.presence_sdk_rb_payout_bank_account);
        mRbSellerCredit = (AppCompatRadioButton) findViewById(R.id.sellerCreditRb);
        mRbPersonalCheck = (AppCompatRadioButton) findViewById(R.id.personalCheckRb);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or key both give "", which matches no option, so nothing starts
        // checked.
        chosenPayoutMethod = extras == null ? "" :extras.getString("payout_method", "");

        // The presenter is created after the views and the initial choice are set, because
        // onTakeView immediately calls back into the enable methods and setCheckedMethod, which
        // use both.
        mPresenter = new PayoutMethodPresenter();
        mPresenter.onTakeView(this);
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.presence_sdk_tb_payout_method);
    }

    void setActionBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, sets the result and closes the screen.
        setDialogResult();
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so that the caller receives it.
        setDialogResult();
        finish();
        super.onBackPressed();
    }

    /**
     * Starts from the extras this screen was opened with, so the caller's other extras travel
     * back. The deposit digits and type may be null when no deposit account is known.
     */
    private void setDialogResult() {
        Intent returnIntent = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("payout_method", chosenPayoutMethod);
        extras.putString("deposit_account_last_digits", mPresenter.mDepositAccountLastDigits);
        extras.putSerializable("deposit_account_type", mPresenter.mDepositAccountType);
        extras.putBoolean("deposit_account_changed", resultChanged);
        returnIntent.putExtras(extras);
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // The presenter is dropped after its own onDestroy runs.
        mPresenter = null;
    }

    /**
     * Digits present: the radio selects bank payout and the digits text opens the existing
     * account. Digits absent: the radio opens the add-account screen and the choice is not
     * changed. It can run again after onActivityResult, replacing the listeners set before.
     */
    void enableShowBankAccount(String depositAccountLastDigits) {
        mLlBankAccount.setVisibility(View.VISIBLE);
        AppCompatTextView tvLastDigits = (AppCompatTextView) mLlBankAccount.findViewById(R.id.presence_sdk_tv_payout_bank_last_digits);
        // Looks the radio up again inside the row, replacing the reference taken in onCreate.
        mRbBankAccount = (AppCompatRadioButton) mLlBankAccount.findViewById(R.id.presence_sdk_rb_payout_bank_account);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // setMargins and setPadding take pixels, so these spacings do not scale with screen
        // density.
        params.setMargins(0, 32, 0, 0);
        mRbBankAccount.setLayoutParams(params);
        mRbBankAccount.setPadding(24, 0, 0, 0);

        if (!TextUtils.isEmpty(depositAccountLastDigits)) {
            tvLastDigits.setText(depositAccountLastDigits);
            tvLastDigits.setVisibility(View.VISIBLE);
            tvLastDigits.setLayoutParams(params);
            tvLastDigits.setPadding(0, 0, 10, 0);
            tvLastDigits.setTextColor(getResources().getColor(R.color.presence_sdk_tm_brand_blue));
            tvLastDigits.setOnClickListener(mShowDepositAccountListener);
            mRbBankAccount.setTextColor(getResources().getColor(R.color.presence_sdk_tm_brand_blue));

            mRbBankAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUserSelectedPayoutMethod("bank_account");

                    if (mRbSellerCredit != null) {
                        mRbSellerCredit.setChecked(false);
                    }
                    if (mRbPersonalCheck != null) {
                        mRbPersonalCheck.setChecked(false);
                    }
                    // clearCheck removes any check held by the group before this button is
                    // checked, leaving it as the only checked option.
                    mRgAllowedPayoutMethodGroup.clearCheck();
                    mRbBankAccount.setChecked(true);
                }
            });

        } else {
            // Without a deposit account, a tap only opens the add-account flow; chosenPayoutMethod
            // keeps its previous value.
            mRbBankAccount.setOnClickListener(mAddDepositAccountListener);
        }

        mRgAllowedPayoutMethodGroup.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(depositAccountLastDigits)) {
            getText(R.string.presence_sdk_resale_payment_page_deposit_account);
            sBankAccount = getText(R.string.presence_sdk_resale_payment_page_deposit_account).toString();
            mDepositAccountReady = true;
        } else {
            getText(R.string.presence_sdk_resale_payment_page_add_deposit_account);
            sBankAccount = getText(R.string.presence_sdk_resale_payment_page_add_deposit_account).toString();
            mDepositAccountReady = false;
        }
        mRbBankAccount.setText(sBankAccount);
        // Undoes checking while no deposit account exists, including a check made by
        // setCheckedMethod for "bank_account".
        mRbBankAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!mDepositAccountReady && buttonView.isChecked()){
                    buttonView.setChecked(false);
                }
            }
        });
    }

    /**
     * Shows and styles the check option; a tap records "check" and leaves only this button
     * checked.
     */
    void enableShowPersonalCheck() {
        mRbPersonalCheck.setVisibility(View.VISIBLE);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 32, 0, 0);
        mRbPersonalCheck.setLayoutParams(params);
        mRbPersonalCheck.setPadding(24, 0, 0, 0);
        mRbPersonalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserSelectedPayoutMethod("check");

                if (mRbSellerCredit != null) {
                    mRbSellerCredit.setChecked(false);
                }
                if (mRbBankAccount != null) {
                    mRbBankAccount.setChecked(false);
                }
                mRgAllowedPayoutMethodGroup.clearCheck();
                mRbPersonalCheck.setChecked(true);
            }
        });


        mRgAllowedPayoutMethodGroup.setVisibility(View.VISIBLE);

        getText(R.string.presence_sdk_resale_payout_method_personal_check);
        sPersonalCheck = getText(R.string.presence_sdk_resale_payout_method_personal_check).toString();
        mRbPersonalCheck.setText(sPersonalCheck);
    }

    /**
     * Same pattern as the check option, recording "account_credit".
     */
    void enableShowSellerCredit() {
        mRbSellerCredit.setVisibility(View.VISIBLE);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this, null);
        params.setMargins(0, 32, 0, 0);
        mRbSellerCredit.setLayoutParams(params);
        mRbSellerCredit.setPadding(24, 0, 0, 0);
        mRbSellerCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserSelectedPayoutMethod("account_credit");
                if (mRbBankAccount != null) {
                    mRbBankAccount.setChecked(false);
                }
                if (mRbPersonalCheck != null) {
                    mRbPersonalCheck.setChecked(false);
                }
                mRgAllowedPayoutMethodGroup.clearCheck();
                mRbSellerCredit.setChecked(true);
            }
        });

        mRgAllowedPayoutMethodGroup.setVisibility(View.VISIBLE);

        getText(R.string.presence_sdk_resale_payout_method_seller_credit);
        sSellerCredit = getText(R.string.presence_sdk_resale_payout_method_seller_credit).toString();
        mRbSellerCredit.setText(sSellerCredit);
    }

    /**
     * Only the click handlers call this, so restoring a check through setCheckedMethod does not
     * change the stored choice.
     */
    private void updateUserSelectedPayoutMethod(String chosenPayoutMethod) {
        this.chosenPayoutMethod = chosenPayoutMethod;
    }

    /**
     * Only checks the button that matches; other buttons are not unchecked, and an unknown or
     * empty string does nothing.
     */
    void setCheckedMethod(String chosenPayoutMethod) {
        if ("bank_account".equals(chosenPayoutMethod)) {
            mRbBankAccount.setChecked(true);
        }
        if ("account_credit".equals(chosenPayoutMethod)) {
            mRbSellerCredit.setChecked(true);
        }
        if ("check".equals(chosenPayoutMethod)) {
            mRbPersonalCheck.setChecked(true);
        }
    }

    /**
     * Opens the deposit screen on the existing account, passing the current digits and type under
     * the UPDATE_DEPOSIT_ACCOUNT request code.
     */
    private final View.OnClickListener mShowDepositAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(PayoutMethodView.this, TmxSetupPaymentAccountView.class);
            Bundle extras = PayoutMethodView.this.getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("deposit_account_last_digits", mPresenter.mDepositAccountLastDigits);
            extras.putSerializable("deposit_account_type", mPresenter.mDepositAccountType);
            extras.putInt("payment_request_code", TmxResaleConfirmationView.UPDATE_DEPOSIT_ACCOUNT);
            extras.putSerializable("payment_flow_key", TmxResaleConfirmationView.PaymentFlow.DEPOSIT);

            i.putExtras(extras);
            PayoutMethodView.this.startActivityForResult(i, TmxResaleConfirmationView.UPDATE_DEPOSIT_ACCOUNT);
        }
    };

    /**
     * Opens the deposit screen to add an account; no digits are sent because none are known yet.
     */
    private final View.OnClickListener mAddDepositAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(PayoutMethodView.this, TmxSetupPaymentAccountView.class);
            Bundle extras = PayoutMethodView.this.getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt("payment_request_code", TmxResaleConfirmationView.ADD_DEPOSIT_ACCOUNT);
            extras.putSerializable("payment_flow_key", TmxResaleConfirmationView.PaymentFlow.DEPOSIT);
            i.putExtras(extras);
            PayoutMethodView.this.startActivityForResult(i, TmxResaleConfirmationView.ADD_DEPOSIT_ACCOUNT);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries extras is handled whatever its resultCode; results without
        // extras are ignored.
        if(data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // 1: deposit account added, 3: existing deposit account shown
            if (TmxResaleConfirmationView.ADD_DEPOSIT_ACCOUNT == requestCode || TmxResaleConfirmationView.UPDATE_DEPOSIT_ACCOUNT == requestCode) {
                String depositAccountLastDigits = "";
                // The reply uses keys ending in "_key", unlike the keys sent out. A missing key
                // leaves "", so stored digits "***1234" with no key returned count as a change and
                // are cleared.
                if(bundle!=null && bundle.containsKey("deposit_account_last_digits_key")) {
                    depositAccountLastDigits = bundle.getString("deposit_account_last_digits_key");
                }
                if (depositAccountLastDigits != null && !depositAccountLastDigits.equals(mPresenter.mDepositAccountLastDigits)) {
                    resultChanged = true;
                }
                // The presenter's fields are overwritten even when nothing changed, and the type
                // may come back null.
                mPresenter.mDepositAccountLastDigits = depositAccountLastDigits;
                mPresenter.mDepositAccountType = (TmxSetupPaymentAccountView.PaymentType) bundle.getSerializable("deposit_account_type_key");
                // Re-runs enabling so the bank row shows the new digits and the existing choice is
                // checked again.
                mPresenter.refreshArchticsPaymentMethodsAllowed();
            }
        }
    }
}
