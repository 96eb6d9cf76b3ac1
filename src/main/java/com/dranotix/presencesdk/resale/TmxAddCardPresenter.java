/*
 * Drives a screen for adding, editing or removing a credit or debit payment card, sitting between
 * a view that owns the input fields and a model that formats input and sends requests. The card
 * kind is read from the bundle once, and it decides which fields are checked, which are sent and
 * which stored card is shown. Requests start with the progress indicator shown, and the result
 * callbacks hide it again. refreshView must run before editing or removing, because it loads the
 * stored card whose id those requests use.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class TmxAddCardPresenter {

    private static final String TAG = TmxAddCardPresenter.class.getSimpleName();

    TmxAddCardView mView;
    /**
     * Both tokens are read from TokenManager once, in the constructor, and are not read again
     * afterwards.
     */
    String mHostAccessToken;
    String mArchticsAccessToken;
    /**
     * Filled from the bundle by refreshView; editCreditCard and onEditStarted do nothing with it
     * while it is null.
     */
    TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard;
    private TmxAddCardModel mModel;
    private TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.DepositDebitCardAccount mDepositDebitCardAccount;
    private Bundle mBundle;
    /**
     * Stays null when "payment_card_key" holds neither CREDIT nor DEBIT, and then getTitle returns
     * "" and refreshView shows no card.
     */
    TmxSetupPaymentAccountView.PaymentCard mPaymentCard;

    TmxAddCardPresenter(TmxAddCardView addCardView, Bundle bundle) {
        mView = addCardView;
        TokenManager tokenManager = TokenManager.getInstance(mView.getContext());
        mHostAccessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        mBundle = bundle;
        // The card kind is resolved here, before the model is built from the same bundle.
        checkCardType();
        mModel = new TmxAddCardModel(this, mBundle);

    }

    void refreshView() {
        mView.showCountriesSpinner(mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.CREDIT);
        // A credit card also shows the country spinner; a debit card is shown only if it has last
        // four digits and was not just removed.
        if (mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.CREDIT && mBundle.containsKey("credit_card")) {
            creditCard = mBundle.getParcelable("credit_card");
            mView.displayCreditCardDetails(creditCard);
        } else if (mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.DEBIT && mBundle.containsKey("debit_card")) {
            mDepositDebitCardAccount = mBundle.getParcelable("debit_card");
            boolean justRemoved = mBundle.getBoolean("just_removed_deposit_account", false);
            if (mDepositDebitCardAccount != null && mDepositDebitCardAccount.mLastFour != null && !justRemoved) {
                mView.displayDebitPaymentDetails(mDepositDebitCardAccount);
            }
        }
    }

    private void checkCardType() {
        if (mBundle.getSerializable("payment_card_key") == TmxSetupPaymentAccountView.PaymentCard.CREDIT) {
            mPaymentCard = TmxSetupPaymentAccountView.PaymentCard.CREDIT;
        } else if (mBundle.getSerializable("payment_card_key") == TmxSetupPaymentAccountView.PaymentCard.DEBIT) {
            mPaymentCard = TmxSetupPaymentAccountView.PaymentCard.DEBIT;
        }
    }

    void notifyPaymentCreationResult(boolean success, String error) {
        mView.showProgress(false);
        if (success) {
            // The view's last space-separated group is passed on; for example "4111 1111 1111
            // 1234" gives "1234".
            String[] cardNumberSplit = mView.mTietCardNumber.getText().toString().split(" ");
            mView.handlePaymentCreationResult(mPaymentCard, cardNumberSplit[cardNumberSplit.length - 1]);
        } else {
            // If the error cannot be parsed, the view gets code 0 and a null message; an empty
            // message falls back to the user resolution text.
            TmxAddPaymentErrorResponseBody responseBody = TmxAddPaymentErrorResponseBody.fromJson(error);
            int errorCode = 0;
            String errorMsg = null;
            if (responseBody != null && responseBody.mError != null) {
                errorCode = responseBody.mError.mCode;
                errorMsg = responseBody.mError.mMessage;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = responseBody.mError.mUserResolution;
                }
            }
            mView.handlePaymentCreationErrorResult(errorCode, errorMsg);
        }
    }

    public String getTitle() {
        String title = "";
        if (TmxSetupPaymentAccountView.PaymentCard.CREDIT == mPaymentCard)
            title = mView.getString(R.string.presence_sdk_credit_card_title);
        else if (TmxSetupPaymentAccountView.PaymentCard.DEBIT == mPaymentCard)
            title = mView.getString(R.string.presence_sdk_debit_card_title);
        return title;
    }


    public int getIcon() {
        return R.drawable.presence_sdk_ic_arrow_back;
    }

    /**
     * checkCard, removeCardSpaces and checkExpires hand raw input to the model, while the on...
     * methods below only forward values to the view.
     */
    void checkCard(String numberString) {
        mModel.formatCardNumber(numberString);
    }

    void removeCardSpaces(String number) {
        mModel.removeCardSpaces(number);
    }

    void onCardChanged(boolean cardType, String cardNumber) {
        mView.setCardText(cardType, cardNumber);
    }

    void checkExpires(String textBeforeCursor, CharSequence n) {
        mModel.formatExpires(textBeforeCursor, n);
    }

    void onCardExpiredAlready() {
        mView.setCardExpiryError();
    }

    void onExpiredChanged(String date) {
        mView.setExpires(date);
    }

    /**
     * Checks run as a chain, so each field is checked only if the one before it passed, and only
     * the first bad field shows an error. Credit order is number, expiry, name, street, city,
     * phone, zip; debit is number, expiry, name, zip.
     */
    boolean validatePaymentData() {
        boolean validCard;

        if (mView.mTietCardNumber.getText().toString().isEmpty()) {
            validCard = checkEmptyOrInvalidString(mView.mTietCardNumber, R.string.presence_sdk_payment_validation_card_number);
        } else {
            // A number typed without spaces is formatted first, so isValidCard sees the grouped
            // form.
            if (!mView.mTietCardNumber.getText().toString().contains(" ")) {
                checkCard(mView.mTietCardNumber.getText().toString());
            }

            validCard = mModel.isValidCard();
        }

        boolean validExpiration = false;
        if (validCard) {
            validExpiration = checkEmptyOrInvalidString(mView.mTietCardMonthYear, R.string.presence_sdk_payment_validation_card_expiration);
        }

        boolean validHolderName = false;
        if (validExpiration) {
            validHolderName = checkEmptyOrInvalidString(mView.mTietCardHolderName, R.string.presence_sdk_payment_validation_card_holder_name);
        }

        boolean validAddress = false;
        boolean validPhoneNumber = false;
        if (mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.CREDIT) {
            if (validHolderName)
                validAddress = checkEmptyOrInvalidString(mView.mTietStreetAddress, R.string.presence_sdk_payment_validation_card_holder_street_address);

            if (validAddress)
                validAddress = checkEmptyOrInvalidString(mView.mTietCity, R.string.presence_sdk_payment_validation_card_holder_city);

            if (validAddress)
                validPhoneNumber = checkEmptyOrInvalidString(mView.mTietPhoneNumber, R.string.presence_sdk_payment_validation_card_phone_number);
        }

        boolean validZipcode = false;
        if (mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.CREDIT) {
            if (validPhoneNumber)
                validZipcode = checkEmptyOrInvalidString(mView.mTietZipcode, R.string.presence_sdk_payment_validation_card_zip_code);
        } else {
            if (validHolderName)
                validZipcode = checkEmptyOrInvalidString(mView.mTietZipcode, R.string.presence_sdk_payment_validation_card_zip_code);
        }

        return validZipcode;
    }

    private boolean checkEmptyOrInvalidString(TextInputEditText textInputEditText, int errorMsgId) {
        boolean valid = false;

        if (!TextUtils.isEmpty(textInputEditText.getText().toString())) {
            // Text made only of spaces splits into zero parts; for example "   ".split(" ") has
            // length 0, so it fails like empty text.
            if (textInputEditText.getText().toString().split(" ").length == 0) {
                mView.showValidationError(textInputEditText, errorMsgId);
            } else {
                valid = true;
            }
        } else {
            mView.showValidationError(textInputEditText, errorMsgId);
        }

        return valid;
    }

    /**
     * Builds the body for both create and edit. Address lines, country, region, card type, phone
     * and clawback are set only for credit, while postal code, name and expiry are always set.
     * Returns null only when encrypting the card number throws.
     */
    private TmxCreatePaymentRequestBody prepareCardAccountRequestBody(boolean clawback, boolean editMode) {
        TmxCreatePaymentRequestBody body = new TmxCreatePaymentRequestBody();

        TmxCreatePaymentRequestBody.Address address = new TmxCreatePaymentRequestBody.Address();

        if (mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.CREDIT) {
            address.mStreetNumber = mView.mTietStreetAddress.getText().toString();
            address.mCity = mView.mTietCity.getText().toString();
            address.mAptSuiteNumber = mView.mTietStreetAddressTwo.getText().toString();

            // getSelectedItemPosition gives -1 when nothing is chosen, which the region check
            // below relies on.
            int spinnerState = mView.mSpinnerState.getSelectedItemPosition();
            int spinnerCountry = mView.mSpinnerCountry.getSelectedItemPosition();

            address.mCountry = mView.countryList.get(spinnerCountry);
            // Regions are looked up by country position first, so allRegionsList must stay in the
            // same order as countryList. A country without regions leaves the region unset.
            if (spinnerState >= 0) {
                address.mRegion = mView.allRegionsList.get(spinnerCountry).get(spinnerState);
            }
        }

        address.mPostalCode = mView.mTietZipcode.getText().toString();

        body.mAddress = address;
        body.mEncryptionCertId = TmxResaleUtil.getEncryptionCertificateId(mView.getContext());

        // Only the first and last words are kept; "Ann Lee Park" gives first "Ann" and last
        // "Park", and a single word fills both.
        String[] fullName = mView.mTietCardHolderName.getText().toString().split(" ");
        body.mFirstName = fullName[0];
        body.mMiddleName = "";
        body.mLastName = fullName[fullName.length - 1];

        String[] monthYearSplit = mView.mTietCardMonthYear.getText().toString().split("/");
        body.mExpirationMonth = monthYearSplit[0];
        // A two-digit year gets a "20" prefix; for example "08/27" gives month "08" and year
        // "2027".
        body.mExpirationYear = String.format("20%s", monthYearSplit[monthYearSplit.length - 1]);

        // Edit mode skips the last digits and the encrypted number, so an edit never returns null.
        if (!editMode) {
            // Get the last 4 digits
            String[] cardSplit = mView.mTietCardNumber.getText().toString().split(" ");
            if (cardSplit.length > 0) {
                String lastDigits = cardSplit[cardSplit.length - 1];
                if (!lastDigits.isEmpty()) {
                    // For example, a last group "X1234" gives "1234"; any other length leaves
                    // mLastDigits unset.
                    if (lastDigits.length() == 5) { // drop the leading character of a five-character group
                        body.mLastDigits = lastDigits.substring(1);
                    } else if (lastDigits.length() == 4) {
                        body.mLastDigits = lastDigits;
                    } else {
                        Log.d(TAG, "error in number of last digits.");
                    }
                }
            }

            String cardNumberStr = mView.mTietCardNumber.getText().toString().replace(" ", "");
            // A non-numeric number leaves mEncryptedCardNumber unset and the request is still
            // built; a failed encryption builds no request.
            if (TmxAddCardModel.isNumeric(cardNumberStr)) {
                try {
                    body.mEncryptedCardNumber = TmxResaleUtil.getEncryptedCreditCardData(TmxResaleUtil.getEncryptionCertificate(mView.getContext()), cardNumberStr);
                } catch (CertificateException | NoSuchAlgorithmException | NoSuchPaddingException |
                        InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
                    Log.e(TAG, "Error encrypting card number : " + e.getMessage(), e);
                    return null;
                }
            }
        }

        if (mPaymentCard == TmxSetupPaymentAccountView.PaymentCard.CREDIT) {

            // The card type comes from the model, which onEditStarted seeds from the stored card
            // when editing.
            if (mModel.getCardType() != null) {
                body.mCardType = mModel.getCardType().cardName;
            }

            body.mPhoneNumber = new TmxCreatePaymentRequestBody.Phone(mView.mTietPhoneNumber.getText().toString());
            body.mIsClawback = clawback;
        }

        return body;
    }

    /**
     * Always sends with clawback true. A null body means encryption failed, so the progress shown
     * just before is hidden and the view gets code 0 with no message.
     */
    void addNewCardAccount() {
        mView.showProgress(true);
        TmxCreatePaymentRequestBody body = prepareCardAccountRequestBody(true, false);
        if (body == null) {
            mView.showProgress(false);
            mView.handlePaymentCreationErrorResult(0, null);
            return;
        }
        mModel.addNewCardAccountRequest(body);
    }

    void removeExistingCardAccount() {
        mView.showProgress(true);
        // A loaded debit card takes priority; otherwise the credit card id from refreshView is
        // used.
        if (mDepositDebitCardAccount != null)
            mModel.removeExistingCardAccountRequest(mPaymentCard, mDepositDebitCardAccount.mId);
        else
            mModel.removeExistingCardAccountRequest(mPaymentCard, creditCard.mId);
    }

    /**
     * Progress is hidden either way, but the view hears only of a successful removal.
     */
    void onRemoveCardAccount(boolean removed) {
        mView.showProgress(false);
        if (removed) {
            mView.onCardAccountRemoved(mPaymentCard);
        }
    }

    void editCreditCard() {
        if (creditCard == null || mModel == null)
            return;
        mView.showProgress(true);
        // Keeps the stored card's clawback flag instead of the true used for new cards.
        mModel.editCreditCard(prepareCardAccountRequestBody(creditCard.mIsClawback, true), creditCard.mId);
    }

    void onEditStarted() {
        mView.updateUiForEditCreditCard();
        // Seeding the model's card type lets the edit body carry a card name even though the
        // number is not typed again.
        if (creditCard != null)
            mModel.setCardType(creditCard.mType);
    }
}
