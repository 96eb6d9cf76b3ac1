/*
 * Fetches the terms of use and posts their acceptance through TmxNetworkRequestQueue, reporting
 * the results back to the TermsOfUsePresenter that created it. loadTermsOfUse sends a GET whose
 * JSON body Gson maps to TermsOfUseTextResponse. acceptTermsOfUse sends a POST that carries the
 * chosen version as a query parameter and the Archtics access token as a header. Each request has
 * its own listener, and both listeners forward errors to the presenter's onError.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.Map;

class TermsOfUseModel {
    private TermsOfUsePresenter mPresenter;
    private TmxNetworkRequestQueue mRequestQueue;
    private Context mContext;

    private static final String TAG = TermsOfUseModel.class.getSimpleName();

    TermsOfUseModel(@NonNull TermsOfUsePresenter presenter, @NonNull Context context) {
        mPresenter = presenter;
        mContext = context;
        // The queue comes from getInstance, so both requests join the queue obtained for this
        // context.
        mRequestQueue = TmxNetworkRequestQueue.getInstance(context);
    }

    void loadTermsOfUse() {
        // Building through Uri leaves the fixed address unchanged; the GET carries no query
        // parameters.
        String termsOfUseUrl = Uri.parse(
                "https://app.example/tmx-prod/v1/member/account/termsOfUse.json").buildUpon()
                .build()
                .toString();

        TmxNetworkRequest getTermsRequest = new TmxNetworkRequest(mContext, Request.Method.GET, termsOfUseUrl, "",
                true, true, new TmxNetworkResponseListener(getTermsListener),
                new TmxNetworkResponseErrorListener(getTermsListener));

        // Gives the request its own RequestTag, distinct from the one used for the accept request.
        getTermsRequest.setTag(RequestTag.GET_TERMS_OF_USE);
        mRequestQueue.addNewRequest(getTermsRequest);
    }

    // Accepts the given terms version, authorized with the Archtics access token.
    void acceptTermsOfUse(String version) {
        Uri.Builder builder = Uri.parse("https://app.example/tmx-prod/v1/member/account/termsOfUse/accept")
                .buildUpon();
        // The version is URL-encoded into the query; for example, version "3" gives a URL ending
        // in termsOfUse/accept?version=3.
        builder.appendQueryParameter ("version", version);
        String acceptTermsOfUseUrl = builder.build().toString();

        TmxNetworkRequest acceptTermsRequest = new TmxNetworkRequest(mContext, Request.Method.POST, acceptTermsOfUseUrl, "",
                true, true, new TmxNetworkResponseListener(acceptTermsListener),
                new TmxNetworkResponseErrorListener(acceptTermsListener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the base request headers, or from an empty map when there are none,
                // so the token header is added to them.
                Map<String, String> params = super.getHeaders();
                if (params == null) {
                    params = new HashMap<>();
                }
                if (TMLoginApi.getInstance(mContext) == null) {
                    Log.d(TAG, "Failed to create login api instance.");
                    // Without a login api instance, this returns null instead of a header map.
                    return null;
                }

                String accessToken = TokenManager.getInstance(mContext)
                        .getAccessToken(TMLoginApi.BackendName.ARCHTICS);

                // The token header is added only when a non-empty token exists; otherwise the
                // headers are returned unchanged.
                if (!TextUtils.isEmpty(accessToken)) {
                    params.put("Access-Token-Archtics", accessToken);
                }
                return params;
            }
        };

        acceptTermsRequest.setTag(RequestTag.ACCEPT_TERMS_OF_USE);
        mRequestQueue.addNewRequest(acceptTermsRequest);
    }

    /* Network Listeners */
    private TmxNetworkRequestListener getTermsListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(String response) {
            // An empty body or a missing presenter skips parsing, and a null parse result is not
            // passed on, so in those cases the presenter gets no callback.
            if (!TextUtils.isEmpty(response) && mPresenter != null) {
                Gson gson = new GsonBuilder().create();
                // Gson fills the version and text fields from the JSON keys of the same names.
                TermsOfUseTextResponse responseObj = gson.fromJson(response, TermsOfUseTextResponse.class);

                if (responseObj != null)
                    mPresenter.onTextLoaded(responseObj);
            }
        }

        @Override
        public void onError(int code, String responseMessage) {
            if (mPresenter != null) {
                Log.e(TAG, responseMessage);
                mPresenter.onError(responseMessage);
            }
        }
    };

    private TmxNetworkRequestListener acceptTermsListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(String response) {
            // The response body is ignored; any successful reply counts as accepted.
            if (mPresenter != null) {
                mPresenter.onTermsAcceptedSuccessfully();
            }
        }

        @Override
        public void onError(int code, String responseMessage) {
            // Errors from the accept request take the same path as load errors.
            if (mPresenter != null) {
                Log.e(TAG, responseMessage);
                mPresenter.onError(responseMessage);
            }
        }
    };

    /* custom classes for response */
    class TermsOfUseTextResponse {
        @SerializedName("version")
        private String version;

        @SerializedName("text")
        private String text;

        /**
         * Returns the version string that the presenter passes to acceptTermsOfUse.
         */
        public String getVersion() {
            return version;
        }

        public String getText() {
            return text;
        }
    }
}
