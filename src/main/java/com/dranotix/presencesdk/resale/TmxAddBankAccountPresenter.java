/*
 * Drives the add/edit bank account form: it reads the host and edit flags from the view's
 * arguments, caches the access tokens, fills the form from the first cached posting policy's
 * deposit account, and validates the input. It then builds a request body from the fields,
 * encrypting the account number and splitting the name, and asks the model to add, edit or delete
 * the account. Results come back through notifyPaymentCreationResult and onBankAccountRemoved and
 * are turned into view updates. onTakeView must run first, because it sets the view and creates
 * the model that every other method relies on.
 */
package com.dranotix.presencesdk.resale;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.common.ErrorResponse;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Add bank account presenter helps to interact with the api for add, edit and delete the bank accounts.
 */
class TmxAddBankAccountPresenter {

    private static final String TAG = "TmxAddBankAccountPresenter";

    /**
     * Selects the host or Archtics branch throughout: the source of the deposit account, the token
     * header chosen by the model, and which account id is used for edit and delete.
     */
    private boolean mIsHost = false;
    private boolean mIsEdit = false;
    private TmxAddBankAccountModel mModel;
    /**
     * Filled by refreshView from the first posting-policy entry; deleteBankAccount and
     * editBankAccount read its id when mIsHost is true.
     */
    private TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.DepositBankAccount mHostDepositBankAccount;
    private TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.DepositAccount mArchticsDepositBankAccount;
    TmxAddBankAccountView mView;
    /**
     * Snapshotted once in onTakeView; the model uses them for fallback headers and to set the
     * request's host and Archtics flags.
     */
    String mArchticsAccessToken;
    String mHostAccessToken;

    void onTakeView(TmxAddBankAccountView tmxAddBankAccountView) {
        mView = tmxAddBankAccountView;
        // Missing arguments leave both flags false, so the form starts as a non-host add.
        Bundle bundle = mView.getArguments();
        if (bundle != null) {
            mIsHost = bundle.getBoolean("is_host_event");
            mIsEdit = bundle.getBoolean("bank_account_view_action_edit", false);
        }
        TokenManager tokenManager = TokenManager.getInstance(mView.getContext());
        mHostAccessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        mModel = new TmxAddBankAccountModel(this);
        // Runs after the model has been created, and fills the form only when edit mode and an
        // existing account both apply.
        refreshView();
    }

    /**
     * Takes the deposit account from the first policy entry of the active backend. The form is
     * filled only in edit mode, and only when the account's last-four or last-digits value is
     * known.
     */
    private void refreshView() {
        if (mIsHost) {
            if (TmxResalePriceModel.getHostPostingPolicy() !=null &&
                    !TmxResalePriceModel.getHostPostingPolicy().isEmpty()) {
                mHostDepositBankAccount =
                        TmxResalePriceModel.getHostPostingPolicy().get(0).mDepositBankAccount;
            }
            if (mHostDepositBankAccount != null && mHostDepositBankAccount.mLastFour != null && mIsEdit) {
               mView.displayPaymentDetails(mHostDepositBankAccount);
            }
        } else {
            if (TmxResalePriceModel.getArchticsPostingPolicy() != null &&
                    !TmxResalePriceModel.getArchticsPostingPolicy().isEmpty()) {
                mArchticsDepositBankAccount =
                        TmxResalePriceModel.getArchticsPostingPolicy().get(0).mDepositAccount;
            }
            if (mArchticsDepositBankAccount != null && mArchticsDepositBankAccount.mLastDigits != null && mIsEdit) {
                 mView.displayPaymentDetails(mArchticsDepositBankAccount);
            }
        }
    }

    public boolean isHost() {
        return mIsHost;
    }

    /**
     * Checks every field without stopping at the first failure, so each empty field gets its red
     * hint in one pass. An account number shorter than 4 characters is rejected, which keeps the
     * later substring(length - 4) calls in range.
     */
    boolean validatePaymentData() {
        boolean isAchDataValid = true;
        if(mView.mTietRoutingNumber.getText().toString().isEmpty()) {
            mView.mTietRoutingNumber.setHint(R.string.presence_sdk_payment_validation_ach_routing_number);
            mView.mTietRoutingNumber.setHintTextColor(Color.RED);
            isAchDataValid = false;
        }
        if(mView.mTietAccountNumber.getText().toString().isEmpty()) {
            mView.mTietAccountNumber.setHint(R.string.presence_sdk_payment_validation_ach_account_number);
            mView.mTietAccountNumber.setHintTextColor(Color.RED);
            isAchDataValid = false;
        }
        else if(mView.mTietAccountNumber.getText().toString().length() < 4) {
            mView.mTietAccountNumber.setError(mView.getString(R.string.presence_sdk_payment_validation_ach_account_number_invalid));
            isAchDataValid = false;
        }
        if(mView.mTietFullName.getText().toString().isEmpty()) {
            mView.mTietFullName.setHint(R.string.presence_sdk_payment_validation_ach_name);
            mView.mTietFullName.setHintTextColor(Color.RED);
            isAchDataValid = false;
        }
        return isAchDataValid;
    }

    /**
     * Does nothing if the view is gone. On success, the last four characters of the typed number
     * are shown, for example "123456789" gives "6789". On failure, the body is parsed first as a
     * payment error carrying a code, then as a generic error whose first description is shown; if
     * neither yields anything, no error is shown.
     */
    void notifyPaymentCreationResult(boolean success, String responseBody) {
        if (mView == null) {
            return;
        }
        String accountNumber = mView.mTietAccountNumber.getText().toString();
        if (success) {
            mView.handlePaymentCreationResult(accountNumber.substring(accountNumber.length() -4),
                    TmxSetupPaymentAccountView.PaymentType.ACH);
        }
        else
        {
            TmxAddPaymentErrorResponseBody errResponseBody =
                    TmxAddPaymentErrorResponseBody.fromJson(responseBody);
            if (errResponseBody != null && errResponseBody.mError != null) {
                int errCode = errResponseBody.mError.mCode;
                mView.handlePaymentCreationErrorResult(errCode);
            }
            else
            {
                ErrorResponse errorResponse = ErrorResponse.errorFromJson(responseBody);
                if (errorResponse != null) {
                    if (errorResponse.errors != null && !errorResponse.errors.isEmpty()) {
                        String errorRes = errorResponse.errors.get(0).description;
                        if (!TextUtils.isEmpty(errorRes)) {
                            mView.showError(errorRes);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the body straight from the form fields, so the fields should already have passed
     * validatePaymentData.
     */
    private TmxCreatePaymentRequestBody prepareBankAccountRequestBody() {
        TmxCreatePaymentRequestBody requestBody = new TmxCreatePaymentRequestBody();
        String accountNumber = mView.mTietAccountNumber.getText().toString();
        requestBody.mAccountNumber = accountNumber;
        requestBody.mRoutingNumber = mView.mTietRoutingNumber.getText().toString();

        // Spaces are removed only from the copy that is encrypted; mAccountNumber keeps the text
        // as typed. If encryption throws any of the caught exceptions, the exception is logged and
        // mEncryptedAccountNumber stays unset, but the body is still returned and sent.
        try {
            // Get the encrypted account number.
            requestBody.mEncryptedAccountNumber = TmxResaleUtil.getEncryptedCreditCardData(
                    TmxResaleUtil.getEncryptionCertificate(mView.getContext()),
                    accountNumber.replace(" ", ""));

        } catch (CertificateException ce) {
            Log.e(TAG, "prepareBankAccountRequestBody CertificateException: " + ce.getMessage(), ce);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "prepareBankAccountRequestBody NoSuchAlgorithmException: " + e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "prepareBankAccountRequestBody NoSuchPaddingException: " + e.getMessage(), e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "prepareBankAccountRequestBody InvalidKeyException: " + e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "prepareBankAccountRequestBody IllegalBlockSizeException: " + e.getMessage(), e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "prepareBankAccountRequestBody BadPaddingException: " + e.getMessage(), e);
        }

        // Get the certification id.
        String certId = TmxResaleUtil.getEncryptionCertificateId(mView.getContext());
        requestBody.mEncryptionCertId = certId;

        String fullName = mView.mTietFullName.getText().toString();
        // Splitting on single spaces leaves empty tokens for repeated spaces, for example "first
        // last" gives ["first", "", "last"]; the two helpers skip those tokens.
        String[] nameArray = fullName.split(" ");
        requestBody.mFirstName = retrieveFirstName(nameArray);
        requestBody.mLastName = retrieveLastName(nameArray);
        requestBody.mLastDigits = accountNumber.substring(accountNumber.length() - 4);
        // Lower-casing with Locale.ROOT keeps the account type string the same whatever the device
        // locale.
        requestBody.mAccountType = mView.mAppCompatSpinner.getSelectedItem().toString()
                .toLowerCase(Locale.ROOT);
        requestBody.mAchAddress = new TmxCreatePaymentRequestBody.Address();
        return requestBody;
    }

    void addNewBankAccount() {
        mModel.addNewBankAccount(prepareBankAccountRequestBody());
    }

    /**
     * Only host events issue a delete, using the cached host deposit account's id; for non-host
     * events the call does nothing.
     */
    void deleteBankAccount() {
        if (mIsHost) {
            mModel.deleteBankAccount(mHostDepositBankAccount.mId);
        }
    }

    void onBankAccountRemoved() {
        mView.onBankAccountRemoved();
    }

    /**
     * Host events use the cached deposit account's id in the URL, while non-host events always
     * send "0" as the path id.
     */
    void editBankAccount() {
        String bankId = null;
        if (mIsHost) {
            mModel.editBankAccount(prepareBankAccountRequestBody(), mHostDepositBankAccount.mId);
        } else {
            bankId = "0";
            mModel.editBankAccount(prepareBankAccountRequestBody(), bankId);
        }
    }

    /**
     * Returns the first non-empty token, or "" when the name is blank.
     */
    private String retrieveFirstName(String[] nameList)
    {
        for(String name : nameList)
        {
            if(!TextUtils.isEmpty(name))
            {
                return name;
            }
        }
        return "";
    }

    /**
     * Scans from the end for the last non-empty token, so a one-word name such as "Sam" gives the
     * same value for first and last name.
     */
    private String retrieveLastName(String[] nameList)
    {
        for(int i = nameList.length-1;i >= 0;--i)
        {
            if(!TextUtils.isEmpty(nameList[i]))
            {
                return nameList[i];
            }
        }
        return "";
    }
}
