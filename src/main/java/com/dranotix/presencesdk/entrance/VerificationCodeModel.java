/*
 * Sends the verification-code network calls to one fixed endpoint and reports their results to the
 * presenter. resendCode issues a GET with an empty body, and submitCode issues a POST whose JSON
 * body carries the code. Both add the stored access token as a header when one exists and go
 * through the shared request queue. Each request has its own listener, which maps a response or an
 * error onto the matching presenter callback.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.util.Map;

class VerificationCodeModel {
    private static final String TAG = VerificationCodeModel.class.getSimpleName();
    private Context context;
    /**
     * Back-reference used only by the listeners to report results.
     */
    private VerificationCodePresenter presenter;
    private TmxNetworkRequestQueue requestQueue;

    VerificationCodeModel(Context context, VerificationCodePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // Shared queue instance obtained once per model.
        requestQueue = TmxNetworkRequestQueue.getInstance(context);
    }

    void resendCode() {
        // method 0: GET
        TmxNetworkRequest request = new TmxNetworkRequest(
                context,
                0,
                getUrl(),
                "",
                new TmxNetworkResponseListener(resendCodeListener),
                new TmxNetworkResponseErrorListener(resendCodeListener))
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                String token = VerificationCodeModel.this.getToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put("Access-Token-Archtics", token);
                }
                return headers;
            }
        };
        // The tag marks this as a resend request in the queue, separate from submit requests.
        request.setTag(RequestTag.RESEND_VERIFICATION_CODE);
        requestQueue.addNewRequest(request);
    }

    void submitCode(String code) {
        JsonObject payload = new JsonObject();
        payload.addProperty("validation_code", code);
        // For the code "123456" the body is {"validation_code":"123456"}.
        String postBody = new Gson().toJson(payload);
        // method 1: POST
        TmxNetworkRequest request = new TmxNetworkRequest(
                context,
                1,
                getUrl(),
                postBody,
                new TmxNetworkResponseListener(submitCodeListener),
                new TmxNetworkResponseErrorListener(submitCodeListener))
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                String token = VerificationCodeModel.this.getToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put("Access-Token-Archtics", token);
                }
                return headers;
            }
        };
        request.setTag(RequestTag.SUBMIT_VERIFICATION_CODE);
        requestQueue.addNewRequest(request);
    }

    /**
     * Parses and rebuilds the fixed address without adding any path or query, so both calls hit
     * the same URL and differ only by method.
     */
    private String getUrl() {
        return Uri.parse("https://app.dranotix.com/tmx-prod/v1/postings/accountlink")
                .buildUpon()
                .build()
                .toString();
    }

    private String getToken() {
        // The access token stored for the ARCHTICS backend. It may be empty, in which case no
        // token header is sent.
        return TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    /**
     * A successful response body is ignored. An error passes the raw body to the presenter, which
     * may parse it, and logs it, or a fixed message when the body is null.
     */
    private TmxNetworkRequestListener resendCodeListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(@Nullable String body) {
            presenter.onNewCodeSentSuccess();
        }

        @Override
        public void onError(int errorCode, @Nullable String body) {
            presenter.onNewCodeSentError(body);
            Log.e(TAG, body == null
                    ? "error during resending verification code"
                    : body);
        }
    };

    /**
     * The submit listener follows the same pattern as resend but reports to the submit callbacks.
     */
    private TmxNetworkRequestListener submitCodeListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(@Nullable String body) {
            presenter.onSubmitCodeSuccess();
        }

        @Override
        public void onError(int errorCode, @Nullable String body) {
            presenter.onSubmitCodeError(body);
            Log.e(TAG, body == null
                    ? "error during submitting verification code"
                    : body);
        }
    };
}
