/*
 * Fetches the payment-encryption certificate with a GET request through the shared request queue.
 * The presenter's host and Archtics access tokens are attached as headers and used as flags. The
 * model is its own response and error listener. Each successfully parsed response is appended to a
 * list, and the whole list is passed to the presenter, which stores the first entry. Failures are
 * only logged.
 */
package com.dranotix.presencesdk.resale;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmxSetupPaymentAccountModel implements TmxNetworkRequestListener {
    private TmxSetupPaymentAccountPresenter mPresenter;
    private TmxNetworkRequestQueue mRequestQueue;
    /**
     * The list grows across calls and is never cleared. Because the presenter stores only the
     * first element, later certificates do not replace the first one.
     */
    private List<TmxGetCertificateResponseBody> mCertificates = new ArrayList<>();

    TmxSetupPaymentAccountModel(TmxSetupPaymentAccountPresenter presenter) {
        mPresenter = presenter;
        // The presenter's view is used as the context here, so the presenter must set mView before
        // building the model, as onTakeView does.
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mPresenter.mView);
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            TmxGetCertificateResponseBody body = TmxGetCertificateResponseBody.fromJson(response);
            if (body != null)
                mCertificates.add(body);

            // The presenter is called even when parsing returned null, and in that case it gets
            // the list unchanged.
            mPresenter.storePaymentCertificate(mCertificates);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.d("ContentValues", "Failed to get payment certificate");
    }

    private String constructCompleteGetCertificateUrl() {
        String certificateEndpoint = "https://app.wallet-api.example/tmx-prod/v1/member/wallet/certificates";
        // Appends the file name as a path segment, giving
        // ".../certificates/paymentEncryption.json".
        certificateEndpoint = String.format("%s/%s", certificateEndpoint, "paymentEncryption.json");
        return certificateEndpoint;
    }

    void getPaymentCertificate() {
        mRequestQueue.addNewRequest(createGetPaymentCertificateRequest());
    }

    private TmxNetworkRequest createGetPaymentCertificateRequest() {
        // A GET request with an empty body string; this model handles both the response and the
        // error callbacks.
        TmxNetworkRequest csrRequest = new TmxNetworkRequest(mPresenter.mView, Request.Method.GET,
                constructCompleteGetCertificateUrl(), "", new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers from super may be null, so a new map is used in that case.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // Tokens are read from the presenter each time headers are built. An empty or null
                // token adds no header.
                if (!TextUtils.isEmpty(mPresenter.mHostAccessToken)) {
                    headers.put("Access-Token-Host", mPresenter.mHostAccessToken);
                }

                if (!TextUtils.isEmpty(mPresenter.mArchticsAccessToken)) {
                    headers.put("Access-Token-Archtics", mPresenter.mArchticsAccessToken);
                }

                return headers;
            }
        };

        // The host and Archtics flags follow the same non-empty token checks as the headers, so
        // the flags and the headers always agree.
        csrRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        csrRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        csrRequest.setTag(RequestTag.GET_PAYMENT_CERT);

        return csrRequest;
    }
}
