/*
 * Connects the refund-account view to TmxAddRefundAccountModel. The constructor reads the host and
 * Archtics tokens, registers for posting policy events and draws the cards from the cached host
 * policy. changeClawback turns a card into a request body and sends it. Host policy events toggle
 * the progress indicator and redraw the list. Archtics events are ignored. onDestroy drops the
 * view, so later callbacks do nothing.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

public class TmxAddRefundAccountPresenter implements TmxResalePriceModel.PostingPolicyListener {
    private TmxAddRefundAccountModel mModel;
    private @Nullable
    TmxAddRefundAccountView mView;
    private static final String TAG = TmxAddRefundAccountPresenter.class.getSimpleName();
    /**
     * Read by the model for request headers and the enable flags; they are fixed when the
     * presenter is built.
     */
    String mHostAccessToken, mArchticsAccessToken;

    public TmxAddRefundAccountPresenter(TmxAddRefundAccountView view) {
        mView = view;
        // Without an attached activity the constructor returns early, with no tokens, no model and
        // no listener registration.
        if (view == null || view.getActivity() == null){
            Log.e(TAG, "RefundAccount - is not attached to Activity");
            return;
        }

        TokenManager tokenManager = TokenManager.getInstance(view.getActivity().getApplicationContext());
        mHostAccessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        mModel = new TmxAddRefundAccountModel(view.getActivity(), this);
        TmxResalePriceModel.addPostingPolicyListener(this);
        showCards();
    }

    /**
     * Progress is hidden again by onReceivedHostPolicy, which the model calls after a successful
     * update, or by onReceivedHostPolicyError after a failed one.
     */
    void changeClawback(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card){
        // The card's own id is used as the wallet id in the PUT URL.
        mModel.editCreditCard(prepareCardAccountRequestBody(card), card.mId);
        if (mView != null) {
            mView.showProgress(true);
        }
    }

    /**
     * Must be called when the view goes away; clearing mView makes later policy callbacks no-ops,
     * and the listener registration from the constructor is removed.
     */
    void onDestroy(){
        mView = null;
        TmxResalePriceModel.removePostingPolicyListener(this);
    }

    @NonNull
    private TmxCreatePaymentRequestBody prepareCardAccountRequestBody(
            @NonNull TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard){
        TmxCreatePaymentRequestBody content = new TmxCreatePaymentRequestBody();

        if (mView != null) {
            // The encryption certificate id is added only while a view is attached, since it needs
            // its context.
            content.mEncryptionCertId = TmxResaleUtil.getEncryptionCertificateId(mView.getContext());
        }
        content.mFirstName = creditCard.mFirstName;
        content.mLastName = creditCard.mLastName;
        // String.valueOf gives no zero padding: a month of 3 becomes "3", not "03".
        content.mExpirationMonth = String.valueOf(creditCard.mExpireMonth);
        content.mExpirationYear = String.valueOf(creditCard.mExpireYear);
        content.mLastDigits = creditCard.mLastFour;
        content.mCardType = creditCard.mType;
        content.mPhoneNumber = creditCard.mPhone;
        content.mAddress = convertAddress(creditCard.mBillingAddress);
        // Always true, since this body exists only to make the card the clawback card.
        content.mIsClawback = true;

        return content;
    }

    /**
     * Shows the first host policy's cards when a cached policy exists, and leaves the list as it
     * was otherwise; a refresh already under way shows progress.
     */
    private void showCards(){
        if (mView != null) {
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> policy = TmxResalePriceModel.getHostPostingPolicy();

            if (policy != null && !policy.isEmpty())
                mView.showCards(TmxResalePriceModel.getHostPostingPolicy().get(0).mCreditCards);


            if (TmxResalePriceModel.isRefreshingPostingPolicy()) {
                mView.showProgress(true);
            }
        }

    }

    @Override
    public void onStartLoadingPostingPolicy() {
        if (mView != null) {
            mView.showProgress(true);
        }
    }

    @Override
    public void onReceivedHostPolicy() {
        if (mView != null) {
            mView.showProgress(false);
            // Redraws from the cache, which the model has already updated by the time it calls
            // this.
            showCards();
        }
    }

    @Override
    public void onReceivedHostPolicyError(int errorCode, String errorDescription) {
        if (mView != null) {
            mView.showProgress(false);
        }
    }


    @Override
    public void onReceivedArchticsPolicy() {

    }

    @Override
    public void onReceivedArchticsPolicyError(int errorCode, String errorDescription) {

    }

    /**
     * A null address gives an empty Address with no fields set. Null strings become empty, and
     * region and country are set only when present. The address's first line is stored as the
     * street number.
     */
    private TmxCreatePaymentRequestBody.Address convertAddress(@Nullable TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.BillingAddress address) {
        TmxCreatePaymentRequestBody.Address convertedAddress = new TmxCreatePaymentRequestBody.Address();
        if (address != null) {
            convertedAddress.mStreetNumber = CommonUtils.emptyStringIfNull(address.mLine1);
            convertedAddress.mCity = CommonUtils.emptyStringIfNull(address.mCity);
            convertedAddress.mPostalCode = CommonUtils.emptyStringIfNull(address.mPostalCode);

            if (address.mRegion != null) {
                String region = CommonUtils.emptyStringIfNull(address.mRegion.mAbbrev);
                convertedAddress.mRegion = new TmxCreatePaymentRequestBody.Address.Region(region);
            }
            if (address.mCountry != null) {
                String countryName = CommonUtils.emptyStringIfNull(address.mCountry.mAbbrev);
                convertedAddress.mCountry = new TmxCreatePaymentRequestBody.Address.Country(address.mCountry.mId, countryName);
            }
        }

        return convertedAddress;
    }


}
