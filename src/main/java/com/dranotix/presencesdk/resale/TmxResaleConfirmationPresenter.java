/*
 * Holds the payment state behind the resale confirmation screen and decides when its Next button
 * is enabled. refreshView reads the tickets and prices from the view's arguments, then branches on
 * the first ticket's host flag. Host tickets take deposit and refund accounts from the cached host
 * posting policy, and other tickets take a payout method and deposit account from the archtics
 * policy. The policy is read only on the first refresh after construction or dropPolicyData, and
 * later refreshes reuse the stored fields. For non-host tickets the seller profile is fetched
 * asynchronously, and its callbacks re-evaluate the button. makeResult packages the chosen method
 * and account fields for the caller.
 */
package com.dranotix.presencesdk.resale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Performs business logic for the {@link TmxResaleConfirmationView}.
 */

class TmxResaleConfirmationPresenter {
    private static final String TAG = TmxResaleConfirmationPresenter.class.getSimpleName();


    /**
     * showArchticsPayoutMethod and checkPaymentDataReady handle only these three codes; any other
     * value logs an error or leaves payment disabled.
     */
    String chosenArchticsPayoutMethod;  //account_credit, check, or bank_account
    /**
     * Set by refreshDepositAccountView and read only by the host branch of checkPaymentDataReady.
     */
    boolean mDepositAccountReady = false; //ready for resale
    boolean mRefundAccountReady = false; //ready for resale

    /**
     * For host tickets this is already formatted as type, three asterisks and digits; for non-host
     * tickets it holds the raw digits, which showArchticsPayoutMethod formats.
     */
    String mDepositAccountLastDigits;
    String mArchticsDepositAccountType; // to show for archtics
    String mRefundAccountLastDigits;

    TmxSetupPaymentAccountView.PaymentType mDepositAccountType;

    /**
     * Starts false; for non-host tickets the Next button stays disabled until it is true.
     */
    boolean sellerProfileDataIsComplete = false;

    private SellerProfileModel.SellerProfileInfoBody mSellerProfileInfo;

    @Nullable
    private TmxResaleConfirmationView mView;

    private boolean mIsHostTicket;

    /**
     * Makes preparePaymentInfoForResaleFlowViews run once, so later refreshes keep any account
     * data updated since; dropPolicyData clears it.
     */
    private boolean haveInitialData = false;

    private boolean paymentEnabled = false;

    /**
     * A null view is stored and nothing is drawn.
     */
    void onTakeView(TmxResaleConfirmationView view) {
        mView = view;
        if (mView != null) {
            refreshView(false);
        }
    }

    /**
     * The next refreshView re-reads the posting policy and overwrites the payout and account
     * fields it finds there.
     */
    void dropPolicyData() {
        haveInitialData = false;
    }

    /**
     * Update or initialize the view using the incoming data.
     *
     * @param gotoResaleForThisEvent If true, keep the already chosen archtics payout method.
     */
    void refreshView(boolean gotoResaleForThisEvent) {
        if (mView == null) {
            Log.e(TAG, "View object is null.");
            return;
        }

        Bundle bundle = mView.getArguments();
        String resaleTicketsJSON;

        // Expects at least one ticket: the first one supplies the host flag, event name and
        // description, and the list size gives the ticket count.
        resaleTicketsJSON = bundle.getString("resale_tickets");
        List<TmxEventTicketsResponseBody.EventTicket> resaleTickets =
                CommonUtils.retrieveTicketList(mView.getContext(), resaleTicketsJSON);

        mIsHostTicket = resaleTickets.get(0).mIsHostTicket;

        mView.showEventName(resaleTickets.get(0).mEventName);
        mView.showEventDescription(resaleTickets.get(0).mEventDescription);
        mView.showListingDetailsInfo(resaleTickets.size(),
                bundle.getString("listing_price"));
        mView.showEarningPerTicket(bundle.getString("posting_price"));

        // mIsHostTicket must already be set here, because the preparation branches on it.
        if (!haveInitialData) { //prepare payment info only once
            preparePaymentInfoForResaleFlowViews(gotoResaleForThisEvent);
            haveInitialData = true;
        }

        // The host branch sets the deposit and refund ready flags through the refresh helpers
        // before checkPaymentDataReady reads them below.
        if (mIsHostTicket) {
            //hide payout method
            mView.hidePayoutMethod();
            //Deposit accounts
            refreshDepositAccountView(mDepositAccountLastDigits, mDepositAccountType);
            //Refund accounts
            refreshRefundAccountView(mRefundAccountLastDigits);
            mView.hideSellerProfileButton();
        } else {
            //enable showing deposit accounts
            mView.enableHideDepositAccountButton();
            //enable showing refund accounts
            mView.enableHideRefundAccountButton();
            //archtics payout method
            showArchticsPayoutMethod();
            mView.showSellerProfileButton();
            // The request runs asynchronously, and its callbacks call updateNextButton again when
            // it finishes.
            getSellerProfilerInfo();
        }

        if (bundle.getBoolean("is_resale_edit")) {
            mView.showForwardText(mView.getContext().getString(R.string.presence_sdk_resale_edit_save));
        } else {
            // Example: 3 tickets select the plural form for 3, and that form is then formatted
            // with the number 3.
            mView.showForwardText(
                    String.format(Locale.getDefault(),
                            mView.getContext().getResources().getQuantityString(
                                    R.plurals.presence_sdk_resell_quantity, resaleTickets.size()),
                            resaleTickets.size()));
        }

        // Runs last, so it sees the ready flags and payout method set above.
        checkPaymentDataReady();

    }


    void showArchticsPayoutMethod() {
        //archtics payout method

        String payoutMethodText = null;
        int stringRes = 0;
        // Example: type "Checking" with digits "1234" gives "Checking***1234"; empty digits, or
        // digits containing "null", show the type alone.
        if ("bank_account".equalsIgnoreCase(chosenArchticsPayoutMethod)) {
            if (!TextUtils.isEmpty(mDepositAccountLastDigits) && !mDepositAccountLastDigits.contains("null")) {
                //show maskedDigits
                payoutMethodText = String.format("%s***%s",
                        mArchticsDepositAccountType, mDepositAccountLastDigits);
            } else {
                //show only account type. account has no digits.
                payoutMethodText = mArchticsDepositAccountType;
            }
        } else {
            if ("check".equalsIgnoreCase(chosenArchticsPayoutMethod)) {
                stringRes = R.string.presence_sdk_resale_payout_method_personal_check;
            } else if ("account_credit".equalsIgnoreCase(chosenArchticsPayoutMethod)) {
                stringRes = R.string.presence_sdk_resale_payout_method_seller_credit;
            }
            // An unrecognized code returns early and leaves the view's previous payout text as it
            // was.
            if (stringRes != 0) {
                payoutMethodText = mView.getString(stringRes);
            } else {
                Log.e(TAG, "Archtics flow: Unrecognized payout method.");
                return;
            }
        }
        mView.showArchticsPayoutMethod(payoutMethodText);
    }

    private void preparePaymentInfoForResaleFlowViews(boolean gotoResaleForThisEvent) {

        if (mIsHostTicket) {
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPostingPolicy =
                    TmxResalePriceModel.getHostPostingPolicy();

            String digitsHostDepositAccount = "";
            String hostDepositAccountType = "";
            TmxResalePostingPolicyHostResponseBody.HostPostingPolicy postingPolicy = null;

            // Only the first host policy in the list is used.
            if (hostPostingPolicy != null && !hostPostingPolicy.isEmpty()) {
                postingPolicy = hostPostingPolicy.get(0);
            }

            if (postingPolicy != null) {

                // A debit card is preferred over a bank account. A bank account gets no type
                // prefix, so digits "5678" become "***5678".
                if (postingPolicy.mDepositDebitCardAccount != null &&
                        !TextUtils.isEmpty(postingPolicy.mDepositDebitCardAccount.mLastFour)) {
                    digitsHostDepositAccount = postingPolicy.mDepositDebitCardAccount.mLastFour;
                    hostDepositAccountType = TmxResaleUtil.shortenCardTypeName(postingPolicy.mDepositDebitCardAccount.mDescription);
                    mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.DEBITCARD;
                } else if (postingPolicy.mDepositBankAccount != null &&
                        !TextUtils.isEmpty(postingPolicy.mDepositBankAccount.mLastFour)) {
                    digitsHostDepositAccount = postingPolicy.mDepositBankAccount.mLastFour;
                    mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.ACH;
                } else {
                    Log.w(TAG, "no payment info available for host");
                }

                // When there are no digits or the type is UNKNOWN, the field keeps its previous
                // value.
                if (!TextUtils.isEmpty(digitsHostDepositAccount) && mDepositAccountType != TmxSetupPaymentAccountView.PaymentType.UNKNOWN) {
                    mDepositAccountLastDigits = String.format("%s***%s", (hostDepositAccountType == null)
                            ? "" : hostDepositAccountType, digitsHostDepositAccount);
                }

                if (postingPolicy.mRefundAccount != null) {

                    String digitsRefundAccount = "";
                    String refundAccountType = "";

                    if (!TextUtils.isEmpty(postingPolicy.mRefundAccount.mLastFour)) {
                        digitsRefundAccount = postingPolicy.mRefundAccount.mLastFour;
                        refundAccountType = TmxResaleUtil.shortenCardTypeName(postingPolicy.mRefundAccount.mType);
                    }

                    // Both a type and digits are required; otherwise the field keeps its previous
                    // value and the refund row offers an add button.
                    if (!TextUtils.isEmpty(refundAccountType) && !TextUtils.isEmpty(digitsRefundAccount)) {
                        mRefundAccountLastDigits = String.format("%s***%s", refundAccountType, digitsRefundAccount);
                    }
                }
            } else {
                Log.w(TAG, "no posting policy available for host");
            }
        } else {
            List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy =
                    TmxResalePriceModel.getArchticsPostingPolicy();

            if (archticsPostingPolicy != null && !archticsPostingPolicy.isEmpty()) {
                List<String> allowedPaymentMethods =
                        archticsPostingPolicy.get(0).mAllowedPaymentMethods;
                if (allowedPaymentMethods != null && !allowedPaymentMethods.isEmpty()) {
                    // Going to resale for this event keeps the method chosen earlier. Otherwise
                    // "account_credit" wins when allowed, and if not the first allowed method is
                    // used; for example, ["check","bank_account"] gives "check".
                    if (!gotoResaleForThisEvent) {
                        //preselect payment method
                        if (allowedPaymentMethods.contains("account_credit")) {
                            chosenArchticsPayoutMethod = "account_credit";
                        } else {
                            chosenArchticsPayoutMethod = allowedPaymentMethods.get(0);
                        }
                    }
                }
                //the deposit account, for archtics
                TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.DepositAccount
                        depositAccount = archticsPostingPolicy.get(0).mDepositAccount;
                // Digits and type are stored separately here and joined later in
                // showArchticsPayoutMethod.
                if (depositAccount != null) {
                    mDepositAccountLastDigits = depositAccount.mLastDigits;
                    mArchticsDepositAccountType = depositAccount.mAccountType;
                }
            }
        }
    }

    /**
     * Example: "bank_account" with no deposit digits disables payment, while "check" or
     * "account_credit" enable it whatever the digits are.
     */
    void checkPaymentDataReady() {
        if (mIsHostTicket) {
            paymentEnabled = (mDepositAccountReady && mRefundAccountReady);
        } else {
            if (("bank_account".equals(chosenArchticsPayoutMethod) &&
                    !TextUtils.isEmpty(mDepositAccountLastDigits)) ||
                    "account_credit".equals(chosenArchticsPayoutMethod) ||
                    "check".equals(chosenArchticsPayoutMethod)) {
                paymentEnabled = true;
            } else {
                paymentEnabled = false;
            }
        }

        updateNextButton();
    }

    /**
     * When the device is offline, an error is shown and no request is made.
     */
    void getSellerProfilerInfo() {
        if (mView == null) {
            return;
        }

        if (!TmxNetworkUtil.isDeviceConnected(mView.getContext())) {
            showSellerProfileOffline();
            return;
        }

        // Both callbacks clear this progress state before the button is re-evaluated, because
        // updateNextButton blocks non-host tickets while it is in progress.
        mView.showSellerProfileProgress(true);

        SellerProfileModel.getSellerProfileInfo(mView.getContext(),
                new SellerProfileModel.SellerProfileInfoListener() {
                    @Override
                    public void onSuccess(SellerProfileModel.SellerProfileInfoBody sellerProfileData) {
                        mView.showSellerProfileProgress(false);
                        mSellerProfileInfo = sellerProfileData;
                        showSellerProfileShort(sellerProfileData);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        mView.showSellerProfileProgress(false);
                        showSellerProfileError();
                    }
                });
    }

    /**
     * Host tickets depend only on the payment flag; non-host tickets also need the profile loaded
     * and complete.
     */
    void updateNextButton() {
        if (mView == null) {
            return;
        }

        if (mIsHostTicket) {
            mView.setNextEnabled(paymentEnabled);
        } else {
            mView.setNextEnabled(paymentEnabled &&
                    !mView.sellerProfileIsInProgress &&
                    sellerProfileDataIsComplete);
        }
    }

    private void showSellerProfileShort(SellerProfileModel.SellerProfileInfoBody sellerProfileData) {
        if (mView != null) {
            mView.showSellerProfileInfo(sellerProfileData);
        }

        updateNextButton();
    }

    /**
     * After showing the error, the button is re-evaluated and the profile button disabled, so the
     * profile screen cannot be opened without data.
     */
    private void showSellerProfileError() {
        if (mView != null) {
            mView.showSellerProfileError(R.string.presence_sdk_seller_profile_error_getting);
        }
        updateNextButton();
        mView.disableSellerProfileButton();
    }

    private void showSellerProfileOffline() {
        if (mView != null) {
            mView.showSellerProfileError(R.string.presence_sdk_tmx_error_view_offline_error);
        }
        updateNextButton();
        mView.disableSellerProfileButton();
    }

    /**
     * Redraws the row from the stored fields and recomputes mDepositAccountReady;
     * checkPaymentDataReady has to run afterwards for the button to reflect it.
     */
    void refreshDepositAccountView() {
        refreshDepositAccountView(mDepositAccountLastDigits, mDepositAccountType);
    }

    private void refreshDepositAccountView(String digits,
                                           TmxSetupPaymentAccountView.PaymentType paymentType) {
        if (mView == null) {
            return;
        }
        if (!TextUtils.isEmpty(digits)) {
            mView.enableShowDepositAccountButton(digits, paymentType);
            mDepositAccountReady = true;
        } else {
            mView.enableAddDepositAccountButton();
            mDepositAccountReady = false;
        }

    }

    /**
     * Redraws the row from the stored digits and recomputes mRefundAccountReady.
     */
    void refreshRefundAccountView() {
        refreshRefundAccountView(mRefundAccountLastDigits);
    }

    private void refreshRefundAccountView(String digits) {
        if (mView == null) {
            return;
        }
        if (!TextUtils.isEmpty(digits)) {
            // The refund account is always shown with the credit card payment type.
            mView.enableShowRefundAccountButton(digits, TmxSetupPaymentAccountView.PaymentType.CREDITCARD);
            mRefundAccountReady = true;
        } else {
            mView.enableAddRefundAccountButton();
            mRefundAccountReady = false;
        }
    }

    void launchSellerProfile() {
        if (mView == null || mView.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(mView.getActivity(), SellerProfileView.class);
        if (mSellerProfileInfo != null) {
            // The profile is passed as JSON only once a fetch has succeeded; otherwise the screen
            // opens without it.
            intent.putExtra("seller_profile_info", mSellerProfileInfo.toJSON());
        }

        mView.startActivity(intent);
    }

    void launchPayoutMethod() {
        if (mView == null || mView.getActivity() == null) {
            return;
        }

        Intent intent = new Intent(mView.getActivity(), PayoutMethodView.class);
        // Passes the current method code, which may be null when no policy gave one; the choice
        // comes back to the view under PAYOUT_METHOD_REQUEST.
        intent.putExtra("payout_method", chosenArchticsPayoutMethod);

        mView.startActivityForResult(intent, TmxResaleConfirmationView.PAYOUT_METHOD_REQUEST);

    }


    /**
     * Copies the current field values into a new result, so values that were never filled are
     * passed on as null.
     */
    TmxResaleDialogPresenter.PaymentOptionsResult makeResult() {
        TmxResaleDialogPresenter.PaymentOptionsResult result = new TmxResaleDialogPresenter.PaymentOptionsResult();

        result.chosenPayoutMethod = chosenArchticsPayoutMethod;
        result.depositAccountLastDigits = mDepositAccountLastDigits;
        result.refundAccountLastDigits = mRefundAccountLastDigits;
        result.depositAccountType = mDepositAccountType;

        return result;
    }
}
