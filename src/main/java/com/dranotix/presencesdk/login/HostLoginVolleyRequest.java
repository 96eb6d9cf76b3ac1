/*
 * Builds the token refresh request for the identity service and supplies Volley listeners that
 * handle its outcome for one backend. newInstance creates a GET request that carries the refresh
 * token in the SORTC header. The response listener stores the new tokens, notifies TMLoginApi and
 * starts a user-info fetch; the error listener reports the failure and may trigger a relogin. Both
 * listeners first mark the backend's refresh as finished in TokenManager. A Gson-mapped class
 * describes the refresh error payload.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.Map;

class HostLoginVolleyRequest {

    private static final String TAG = "HostLoginVolleyRequest";

    private static final String SOCIAL_LOGIN_REFRESH_TOKEN_URL_PATH = "v1/me/refresh";
    private static final String HEADER_ACCEPT_VALUE = "application/json";
    private static final String HEADER_SORTC = "SORTC";

    static StringRequest newInstance(final String refreshToken, Response.Listener<String> resultListener, Response.ErrorListener errorListener) {
        // Any query parameters are stripped from the base identity address before the refresh path
        // is appended.
        final String identityLoginUrl = CommonUtils.getUrlWithoutParameters("https://identity.example/") +SOCIAL_LOGIN_REFRESH_TOKEN_URL_PATH;
        return new StringRequest(Request.Method.GET, identityLoginUrl, resultListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept and SORTC are sent; the refresh token travels in this header, not in
                // a body or the URL.
                Map<String,String> headers = new HashMap<>();
                headers.put("Accept", HEADER_ACCEPT_VALUE);
                headers.put(HEADER_SORTC, refreshToken);
                return headers;
            }
        };
    }

    /**
     * Success handler for one backend's refresh; each path ends in exactly one TMLoginApi
     * notification, either refresh failed or token refreshed.
     */
    static class TmxLoginVolleyResponseListener implements Response.Listener<String>{
        private static final String TAG = "HostLoginVolleyRequest$TmxLoginVolleyResponseListener";
        TMLoginApi.BackendName mBackendName;
        Context mContext;

        TmxLoginVolleyResponseListener(Context context, TMLoginApi.BackendName backendName) {
            mContext = context;
            mBackendName = backendName;
        }

        public void onResponse(String response) {
            // Called first so the refresh is marked finished on every path, including the early
            // returns below.
            TokenManager.getInstance(mContext).tokensRefreshFinished(mBackendName);
            TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            if (TextUtils.isEmpty(response)) {
                Log.e(TAG, "oAuth server response is empty");
                tmLoginApi.notifyRefreshTokenFailed(mBackendName);
                return;
            }
            // A null result is handled like an empty body: the refresh is reported failed and no
            // tokens are written.
            IdentityLoginRefreshResponseBody tokensResponse = IdentityLoginRefreshResponseBody.fromJson(response);
            if (tokensResponse == null) {
                Log.d(TAG, "oAuth tokens response is null.");
                tmLoginApi.notifyRefreshTokenFailed(mBackendName);
                return;
            }
            ConfigManager configManager = ConfigManager.getInstance(mContext);
            long currentTime = System.currentTimeMillis();
            // The deadline is stored at half the returned lifetime: expires_in 7200 gives now plus
            // 3,600,000 ms. The backend's client id is stored with the tokens.
            TokenManager.getInstance(mContext).writeAuthorizationTokens(mBackendName, tokensResponse.getAccessToken(), tokensResponse.getRefreshToken(), currentTime + tokensResponse.getExpiresIn()*1000L/2L, configManager.getClientId(mBackendName));
            // Listeners get the new access token before user info is requested.
            tmLoginApi.notifyTokenRefreshed(mBackendName, tokensResponse.getAccessToken());
            UserInfoManager.getInstance(mContext).requestUserInfo(mBackendName);
        }
    }

    /**
     * Always reports the refresh as failed; a login failure is reported as well only when
     * TMLoginApi.checkForRelogin returns false.
     */
    static class TmxLoginVolleyErrorListener implements Response.ErrorListener {
        private static final String TAG = "HostLoginVolleyRequest$TmxLoginVolleyErrorListener";
        TMLoginApi.BackendName mBackendName;
        Context mContext;

        TmxLoginVolleyErrorListener(Context context, TMLoginApi.BackendName backendName) {
            mContext = context;
            mBackendName = backendName;
        }

        public void onErrorResponse(VolleyError error) {
            TokenManager.getInstance(mContext).tokensRefreshFinished(mBackendName);
            TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            tmLoginApi.notifyRefreshTokenFailed(mBackendName);
            // A null error gets only the refresh-failed notice, since the relogin check and the
            // login-failure report both read from it.
            if (null == error) {
                return;
            }
            if (!TMLoginApi.checkForRelogin(mBackendName, error, mContext)) {
                tmLoginApi.notifyLoginFailed(mBackendName, error.networkResponse);
            }
        }
    }

    /**
     * Error body of the SortC refresh API.
     */
    static class TmxRefreshTokenExpirationResponseBody {
        static final String REFRESH_EXPIRATION_ERROR_MESSAGE_SIMPLE = "invalid_grant";
        static final String UNAUTHORIZED_MESSAGE_SIMPLE = "Unauthorized";

        @SerializedName("serviceName")
        String serviceName;

        @SerializedName("type")
        String type;

        @SerializedName("errorId")
        String errorId;

        @SerializedName("message")
        String message;

        @SerializedName("statusCode")
        int statusCode;

        /**
         * Gson maps fields by their SerializedName keys, throws JsonSyntaxException on malformed
         * JSON and returns null for an empty string; fields absent from the body keep their
         * defaults (null, or 0 for statusCode).
         */
        static TmxRefreshTokenExpirationResponseBody fromJson(@NonNull String responseBody) {
            return new GsonBuilder()
                    .create()
                    .fromJson(responseBody, TmxRefreshTokenExpirationResponseBody.class);
        }
    }
}
