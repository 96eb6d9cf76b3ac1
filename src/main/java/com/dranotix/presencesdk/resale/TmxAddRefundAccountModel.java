/*
 * Marks a stored credit card as the refund (clawback) card with an authenticated PUT. Headers
 * carry the presenter's host and Archtics tokens. On success the cached host posting policy is
 * updated to match, and the presenter is told through its policy callbacks: onReceivedHostPolicy
 * on success, onReceivedHostPolicyError on failure.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.util.TmxToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmxAddRefundAccountModel {
    private TmxNetworkRequestQueue mRequestQueue;
    private Context mContext;
    private static final String TAG = TmxAddRefundAccountModel.class.getSimpleName();
    private TmxAddRefundAccountPresenter mPresenter;
    public TmxAddRefundAccountModel(@NonNull Context context, @NonNull TmxAddRefundAccountPresenter presenter) {
        mRequestQueue = TmxNetworkRequestQueue.getInstance(context);
        mPresenter = presenter;
        mContext = context;
    }

    void editCreditCard(TmxCreatePaymentRequestBody payload, String walletId){
        // Only enqueues the request; the outcome arrives later through the presenter's policy
        // callbacks.
        mRequestQueue.addNewRequest(editCreditCardRequest(payload, walletId));
    }

    private String constructCompleteEditCreditCardUrl(String walletId){
        return "https://api.resale-service.example/tmx-prod/v1/member/wallet/creditCards/" + walletId + ".json";
    }

    private TmxNetworkRequest editCreditCardRequest(TmxCreatePaymentRequestBody payload, final String walletId){
        TmxNetworkRequest request = new TmxNetworkRequest(
                mContext, Request.Method.PUT, constructCompleteEditCreditCardUrl(walletId), payload.toJson(),
                new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                onUpdateClawbackSuccess(walletId);
            }
        },
                new Response.ErrorListener(){
            // A failure tells the user and ends the presenter's progress through its policy error
            // callback; the cached cards are left as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
                TmxToast.showLong(mContext, R.string.presence_sdk_operation_failure_message);
                // A failure with no HTTP response (for example a timeout) has a null
                // networkResponse, so ERROR_EMPTY stands in for the status code.
                mPresenter.onReceivedHostPolicyError(error.networkResponse != null
                        ? error.networkResponse.statusCode : TmxNetworkResponseErrorListener.ERROR_EMPTY, error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The base headers may be null, so a fresh map is used then, and the token headers
                // are added on top.
                Map<String, String> params = super.getHeaders();
                if (null == params) {
                    params = new HashMap<>();
                }

                // Each token header is sent only when that token is non-empty.
                if (!TextUtils.isEmpty(mPresenter.mHostAccessToken))
                    params.put("Access-Token-Host", mPresenter.mHostAccessToken);
                if (!TextUtils.isEmpty(mPresenter.mArchticsAccessToken))
                    params.put("Access-Token-Archtics", mPresenter.mArchticsAccessToken);
                return params;
            }
        };
        // The host and Archtics flags follow the same token checks as the headers.
        request.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        request.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));

        request.setTag(RequestTag.EDIT_BANK_ACCOUNT);
        return request;
    }

    /**
     * Updates only the first cached policy's cards, by case-insensitive id match. Example: cards A
     * (clawback) and B with walletId "b" end as A false, B true, and the refund account set to B.
     * Cards with a null id keep their flag. The presenter is notified even when there is no cached
     * policy.
     */
    private void onUpdateClawbackSuccess(String walletId){
        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> postingPolicies =
                TmxResalePriceModel.getHostPostingPolicy();
        if (postingPolicies != null && !postingPolicies.isEmpty()){

            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> cards =
                    postingPolicies.get(0).mCreditCards;
            if (cards != null){
                for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard card: cards){
                    if (card.mId != null){
                        card.mIsClawback = card.mId.equalsIgnoreCase(walletId);
                        // A non-matching card keeps the current refund account, so it changes only
                        // when the id matches.
                        postingPolicies.get(0).mRefundAccount = card.mIsClawback? card: postingPolicies.get(0).mRefundAccount;
                    }
                }
            }
        }
        mPresenter.onReceivedHostPolicy();
    }
}
