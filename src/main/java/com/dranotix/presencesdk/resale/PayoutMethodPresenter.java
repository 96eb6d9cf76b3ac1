/*
 * Presenter for the payout method screen, driven by the first Archtics posting policy in
 * TmxResalePriceModel. When a view is attached, it first stores the masked deposit account digits
 * and type from that policy. It then tells the view which payout options to show and which one to
 * check. The view reads and overwrites the two deposit fields directly after the deposit account
 * screen returns, then calls refreshArchticsPaymentMethodsAllowed again. mView is set only in
 * onTakeView, so that call must come first.
 */
package com.dranotix.presencesdk.resale;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranotix.presencesdk.util.Log;

import java.util.List;

class PayoutMethodPresenter {
    private static final String TAG = "PayoutMethod";
    private PayoutMethodView mView;
    /**
     * Stays null when the policy has no deposit account with digits; otherwise it holds the masked
     * form built in initPaymentMethodsData.
     */
    String mDepositAccountLastDigits;
    TmxSetupPaymentAccountView.PaymentType mDepositAccountType;

    public void onTakeView(@NonNull final PayoutMethodView view) {
        mView = view;
        refreshData();
    }

    public void onDestroy() {
    }

    private void refreshData() {
        // Deposit data is loaded first, so the bank option is shown with the digits already known.
        initPaymentMethodsData();
        refreshArchticsPaymentMethodsAllowed();
    }

    /**
     * Only the first policy is consulted. Unknown method names are ignored. Showing an option
     * matches case-insensitively, but checking it needs an exact match with the view's choice, so
     * "BANK_ACCOUNT" shows the bank row but does not check it when the choice is "bank_account".
     */
    void refreshArchticsPaymentMethodsAllowed() {
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy = TmxResalePriceModel.getArchticsPostingPolicy();
        if (archticsPostingPolicy != null && !archticsPostingPolicy.isEmpty()) {
            List<String> allowedPaymentMethods = archticsPostingPolicy.get(0).mAllowedPaymentMethods;
            if (allowedPaymentMethods != null && !allowedPaymentMethods.isEmpty()) {
                for (String paymentMethod : allowedPaymentMethods) {
                    if("bank_account".equalsIgnoreCase(paymentMethod)) {
                        mView.enableShowBankAccount(mDepositAccountLastDigits);
                    } else if ("check".equalsIgnoreCase(paymentMethod)){
                        mView.enableShowPersonalCheck();
                    } else if ("account_credit".equalsIgnoreCase(paymentMethod)){
                        mView.enableShowSellerCredit();
                    }
                    if (paymentMethod.equals(mView.chosenPayoutMethod)) {
                        mView.setCheckedMethod(paymentMethod);
                    }
                }
            } else {
                // A null or empty policy list skips everything silently; only an empty method list
                // is logged.
                Log.e(TAG, "Archtics resale: Allowed PAYOUT METHODS are empty");
            }
        }
    }


    /**
     * Fields are left untouched when there is no policy, no deposit account or no digits. Example:
     * digits "1234" become "***1234" with type ACH.
     */
    private void initPaymentMethodsData() {
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy = TmxResalePriceModel.getArchticsPostingPolicy();
        TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy policy = null;
        if (archticsPostingPolicy != null && !archticsPostingPolicy.isEmpty()) {
            policy = archticsPostingPolicy.get(0);
        }
        if (policy != null) {
            if (policy.mDepositAccount != null) {
                String value = policy.mDepositAccount.mLastDigits;
                if (!TextUtils.isEmpty(value)) {
                    mDepositAccountLastDigits = String.format("***%s", value);
                    mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.ACH;
                }
            }
        }
    }
}
