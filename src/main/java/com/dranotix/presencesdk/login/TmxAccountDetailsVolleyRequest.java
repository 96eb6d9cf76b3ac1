/*
 * Fetches, validates and stores the member record of one backend. newInstance builds a GET to
 * member.json whose headers are worked out when Volley sends it, using the current API key, access
 * token and, for Archtics, member id. The caller attaches the response and error listeners built
 * for the same backend. The response listener parses the body, checks that the backend's member is
 * present and has an id, and writes it to that backend's file. For Archtics, it also sets the
 * current member id if none is set. Both listeners then report through the optional
 * UserInfoCompletionCallback.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Member (account details) request of one backend, and the listeners that store the member info
 * it returns and report it to a {@link UserInfoManager.UserInfoCompletionCallback}.
 */
class TmxAccountDetailsVolleyRequest {

    private static final String TAG = TmxAccountDetailsVolleyRequest.class.getSimpleName();
    /**
     * Both backends use this single URL; only the headers tell them apart.
     */
    private static final String MEMBER_URL = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/member.json";
    /**
     * Each backend has its own file, so storing one member never overwrites the other.
     */
    private static final String HOST_MEMBER_INFO_FILE = "host_member_info.ser";
    private static final String ARCHTICS_MEMBER_INFO_FILE = "archtics_member_info.ser";

    /**
     * GET of the member of the configuration's backend, authorized with that backend's access
     * token. The Archtics request also names the current member id, when one is known.
     */
    static StringRequest newInstance(final Context context,
                                     final TMLoginConfiguration loginConfiguration,
                                     Response.Listener<String> responseListener,
                                     Response.ErrorListener errorListener) {
        // A null configuration is treated as HOST.
        final TMLoginApi.BackendName backendName = loginConfiguration == null
                ? TMLoginApi.BackendName.HOST : loginConfiguration.getBackendName();
        return new StringRequest(Request.Method.GET, MEMBER_URL, responseListener, errorListener) {
            // Volley calls getHeaders when it performs the request, so the token and member id are
            // read at send time rather than when the request is built.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put(TmxNetworkRequest.TMX_HEADER_API_KEY, ConfigManager.getInstance(context).getConsumerApiKey());
                String accessToken = TokenManager.getInstance(context).getAccessToken(backendName);
                if (TMLoginApi.BackendName.HOST == backendName) {
                    // A missing token is sent as an empty header value rather than left out.
                    headers.put(TmxNetworkRequest.TMX_HEADER_ACCESS_TOKEN_HOST_KEY, accessToken == null ? "" : accessToken);
                } else {
                    headers.put(TmxNetworkRequest.TMX_HEADER_ACCESS_TOKEN_ARCHTICS_KEY, accessToken == null ? "" : accessToken);
                    // Only the Archtics request carries a member id, and the header is left out
                    // while that id is null or empty.
                    String memberId = UserInfoManager.getInstance(context).getMemberId();
                    if (!TextUtils.isEmpty(memberId)) {
                        headers.put("Member-Id", memberId);
                    }
                }
                return headers;
            }
        };
    }

    /**
     * Stores the member of its backend and reports it. A body without that member, or one that
     * does not parse, is reported as a failure.
     */
    static class TmxMemberVolleyResponseListener implements Response.Listener<String> {
        private final Context mContext;
        private final TMLoginApi.BackendName mBackendName;
        @Nullable
        private final UserInfoManager.UserInfoCompletionCallback mCallback;

        TmxMemberVolleyResponseListener(Context context, TMLoginApi.BackendName backendName,
                                        @Nullable UserInfoManager.UserInfoCompletionCallback callback) {
            mContext = context;
            mBackendName = backendName;
            mCallback = callback;
        }

        @Override
        public void onResponse(String response) {
            // body stays null for an empty response or any parse exception, and both cases end in
            // the same failure report below.
            TmxAccountDetailsResponseBody body = null;
            try {
                if (!TextUtils.isEmpty(response)) {
                    body = TmxAccountDetailsResponseBody.fromJson(response);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot parse member response: " + e.getMessage());
            }
            if (body == null) {
                complete(false, "Empty or invalid member response", null);
                return;
            }
            UserInfoManager userInfoManager = UserInfoManager.getInstance(mContext);
            TmxLoginSdkDataStore<Object> dataStore = new TmxLoginSdkDataStore<>(mContext);
            // The HOST branch requires a non-empty host member id; without one nothing is stored
            // and failure is reported.
            if (TMLoginApi.BackendName.HOST == mBackendName) {
                TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMember = body.getHostMemberInfo();
                if (hostMember == null || TextUtils.isEmpty(hostMember.mHostMemberId)) {
                    complete(false, "No host member in response", null);
                    return;
                }
                // A failed write is only logged; the callback below still reports success.
                if (!dataStore.storeLatestDataToLocalFile(hostMember, HOST_MEMBER_INFO_FILE)) {
                    Log.e(TAG, "Failed to store host member info.");
                }
            } else {
                // Same check for the Archtics member; the member id is set and the data stored
                // only after it passes.
                TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMember = body.getArchticsMemberInfo();
                if (archticsMember == null || TextUtils.isEmpty(archticsMember.mArchticsMemberId)) {
                    complete(false, "No archtics member in response", null);
                    return;
                }
                // The first member fetched becomes the current one; a switched account keeps its id.
                if (TextUtils.isEmpty(userInfoManager.getMemberId())) {
                    userInfoManager.setMemberId(archticsMember.mArchticsMemberId);
                }
                if (!dataStore.storeLatestDataToLocalFile(archticsMember, ARCHTICS_MEMBER_INFO_FILE)) {
                    Log.e(TAG, "Failed to store archtics member info.");
                }
            }
            // Reading back also refreshes the related accounts of an Archtics member.
            complete(true, null, userInfoManager.getMemberInfoFromStorage(mBackendName));
        }

        /**
         * With a null callback the outcome is only stored or logged, and nobody is told.
         */
        private void complete(boolean success, @Nullable String error, @Nullable UserInfoManager.MemberInfo memberInfo) {
            if (mCallback != null) {
                mCallback.onCompletion(success, error, memberInfo);
            }
        }
    }

    /**
     * Reports the failure with the response body, when there is one, as the error text.
     */
    static class TmxMemberVolleyErrorListener implements Response.ErrorListener {
        private final Context mContext;
        private final TMLoginApi.BackendName mBackendName;
        @Nullable
        private final UserInfoManager.UserInfoCompletionCallback mCallback;

        TmxMemberVolleyErrorListener(Context context, TMLoginApi.BackendName backendName,
                                     @Nullable UserInfoManager.UserInfoCompletionCallback callback) {
            mContext = context;
            mBackendName = backendName;
            mCallback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Used when there is no response body, e.g. a timeout with no networkResponse gives
            // "Member request failed for ARCHTICS".
            String message = "Member request failed for " + mBackendName;
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                // The raw body replaces the default message; new String(byte[]) decodes it with
                // the platform default charset.
                message = new String(error.networkResponse.data);
                // Only an Archtics error that has a body is passed on for the account-switching
                // check.
                if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                    UserInfoManager.getInstance(mContext).checkAccountSwitchingErrors(message);
                }
            }
            Log.e(TAG, message);
            // Failure is reported with the same message that was logged and no member info.
            if (mCallback != null) {
                mCallback.onCompletion(false, message, null);
            }
        }
    }
}
