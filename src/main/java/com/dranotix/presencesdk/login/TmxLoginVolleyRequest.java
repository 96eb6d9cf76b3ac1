/*
 * Builds the form POST that sends an authorization code or a refresh token to the configured OAuth
 * token URL, and supplies the Volley listeners that handle its outcome. Both listeners first tell
 * TokenManager that the refresh for their backend has finished, then report through TMLoginApi. A
 * successful response is parsed, its tokens are stored with an expiry set at half their stated
 * lifetime, listeners are told, and user info is requested. Errors are reported as a refresh
 * failure, then either handled by the relogin check or reported as a login failure.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * @exclude
 */
class TmxLoginVolleyRequest {
    private static final String TAG = TmxLoginVolleyRequest.class.getSimpleName();

    /**
     * Create the OAuth token request for the given grant type
     *
     * @return {@link StringRequest}
     */
    static StringRequest newInstance(final GrantType grantType,
                                     final String grantTypeCode,
                                     final TMLoginConfiguration loginConfiguration,
                                     Response.Listener<String> tmLoginVolleyResponseListener,
                                     Response.ErrorListener tmLoginVolleyErrorListener,
                                     final Context context) {

        // The token URL depends on the backend named in the configuration, so one configuration
        // always targets one token endpoint.
        String requestUrl = loginConfiguration.getCompleteOAuthTokenUrl(loginConfiguration.getBackendName());
        return new StringRequest(Request.Method.POST,
                requestUrl,
                tmLoginVolleyResponseListener,
                tmLoginVolleyErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String grantTypeText = "";
                params.put("client_id", loginConfiguration.getConsumerKey());
                params.put("client_secret", loginConfiguration.getConsumerSecret());
                // AUTHORIZATION_CODE sends the value under "code" and REFRESH_TOKEN under
                // "refresh_token", each with its matching grant_type.
                if (GrantType.AUTHORIZATION_CODE == grantType) {
                    grantTypeText = "code";
                    params.put("grant_type", "authorization_code");
                } else if (GrantType.REFRESH_TOKEN == grantType) {
                    grantTypeText = "refresh_token";
                    params.put("grant_type", "refresh_token");
                }
                params.put(grantTypeText, grantTypeCode);

                Log.d(TAG, "Params : ");
                // Only the keys are logged, so the client secret and the codes stay out of the
                // log.
                for (Map.Entry<String,String> entry : params.entrySet()) {
                    Log.d(TAG, "key: " + entry.getKey());
                }
                return params;
            }
        };
    }

    enum GrantType {
        AUTHORIZATION_CODE,
        REFRESH_TOKEN
    }

    /**
     * Error listener for volley requests.
     */
    static class TmxLoginVolleyErrorListener implements Response.ErrorListener {
        private final static String TAG = TmxLoginVolleyRequest.class.getSimpleName() + "$" + TmxLoginVolleyErrorListener.class.getSimpleName();

        Context mContext;
        TMLoginApi.BackendName mBackendName;

        TmxLoginVolleyErrorListener(final Context context, final TMLoginApi.BackendName backendName) {
            this.mContext = context;
            this.mBackendName = backendName;
        }

        @Override
        public void onErrorResponse(final VolleyError volleyError) {
            // Runs before the null check, so the refresh is marked finished and reported as failed
            // for any error, including a null one.
            TokenManager tokenManager = TokenManager.getInstance(mContext);
            tokenManager.tokensRefreshFinished(mBackendName);

            TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            tmLoginApi.notifyRefreshTokenFailed(mBackendName);

            if (volleyError == null) {
                return;
            }

            // If checkForRelogin returns true the error is treated as handled there and no login
            // failure is reported.
            if (TMLoginApi.checkForRelogin(mBackendName, volleyError, mContext)) {
                return;
            } else {
                // Volley leaves networkResponse null for errors without an HTTP reply, such as
                // timeouts, so the login-failure notice may carry null.
                tmLoginApi.notifyLoginFailed(mBackendName, volleyError.networkResponse);
            }
        }
    }

    /**
     * Response Listener for volley requests.
     */
    static class TmxLoginVolleyResponseListener implements Response.Listener<String> {

        private final static String TAG = TmxLoginVolleyRequest.class.getSimpleName() + "$" + TmxLoginVolleyResponseListener.class.getSimpleName();

        Context mContext;
        TMLoginApi.BackendName mBackendName;

        TmxLoginVolleyResponseListener(final Context context, final TMLoginApi.BackendName backendName) {
            this.mContext = context;
            this.mBackendName = backendName;
        }

        @Override
        public void onResponse(String response) {
            TokenManager tokenManager = TokenManager.getInstance(mContext);
            // Marked finished first so that every path below, including early returns, ends the
            // refresh in TokenManager.
            tokenManager.tokensRefreshFinished(mBackendName);

            TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            if (TextUtils.isEmpty(response)) {
                Log.e(TAG, "oAuth server response is empty");
                tmLoginApi.notifyRefreshTokenFailed(mBackendName);
                return;
            }
            // A non-empty body without the text "access_token" stores nothing and sends no notice
            // at all.
            if (response.contains("access_token")) {
                TmxLoginResponseBody tmLoginResponseBody = TmxLoginResponseBody.fromJson(response);
                if (tmLoginResponseBody == null) {
                    Log.d(TAG, "oAuth tokens response is null.");
                    tmLoginApi.notifyRefreshTokenFailed(mBackendName);
                    return;
                }
                // Multiplication runs before division, so expiresIn 3600 gives 3600 * 1000 / 2 =
                // 1800000 ms, and the tokens count as expired 30 minutes from now.
                long expiryTime = System.currentTimeMillis() + tmLoginResponseBody.getExpiresIn() * 1000L / 2L;  // half of the reported lifetime
                // A missing member id is stored as an empty string rather than null.
                String memberId = (tmLoginResponseBody.getMemberId() == null) ? "" : tmLoginResponseBody.getMemberId();
                tokenManager.writeAuthorizationTokens(mBackendName, tmLoginResponseBody.getAccessToken(), tmLoginResponseBody.getRefershToken(), expiryTime, memberId);
                tmLoginApi.notifyTokenRefreshed(mBackendName, tmLoginResponseBody.getAccessToken());
                // User info is requested only after the new tokens are stored, so that request can
                // use them.
                UserInfoManager.getInstance(mContext).requestUserInfo(mBackendName);
            }
        }
    }
}
