/*
 * A Volley retry policy that answers an authorization failure by refreshing the access tokens the
 * request carries, then queues the same request again once every started refresh has succeeded. A
 * shared atomic counter records how many refreshes are still pending, and the listener callback
 * that brings it to zero re-adds the request through TmxNetworkRequestQueue. The parent policy's
 * retry runs first, so the token path only runs while the request still has a retry attempt left.
 * When refreshes start, the error is rethrown so Volley does not resend the request itself.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.common.ErrorResponse;
import com.dranotix.presencesdk.login.EmptyLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({"unused"})
public final class TmxRetryPolicy extends DefaultRetryPolicy {
    private static final String TAG = "TmxRetryPolicy";
    private TmxNetworkRequest mRequest;
    private Context mContext;
    // Number of token refreshes started for this request and not yet reported as successful; it is
    // shared between the host and Archtics refresh callbacks.
    private AtomicInteger mNumOfTokenToRefresh;
    // Resolved lazily in the success callback the first time the request has to be queued again.
    private TmxNetworkRequestQueue mRequestQueue;

    // With a backoff multiplier of 0, DefaultRetryPolicy adds nothing on each retry, so every
    // attempt keeps this 30 s timeout.
    private static final int DEFAULT_TMX_TIMEOUT_MS = 30000;

    /** The default number of retries */
    private static final int DEFAULT_TMX_MAX_RETRIES = 1;

    /** The default backoff multiplier */
    private static final float DEFAULT_TMX_BACKOFF_MULTIPLIER = 0.0f;

    TmxRetryPolicy(Context context, TmxNetworkRequest request) {
        super(DEFAULT_TMX_TIMEOUT_MS, DEFAULT_TMX_MAX_RETRIES, DEFAULT_TMX_BACKOFF_MULTIPLIER);
        // The counter starts at zero; each refresh started in retry adds one before its request is
        // sent.
        mNumOfTokenToRefresh = new AtomicInteger();
        mContext = context;
        mRequest = request;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // DefaultRetryPolicy counts this attempt and throws once the count passes the maximum;
        // with a maximum of 1, the first call returns and the second throws, so token refresh runs
        // at most once per request.
        super.retry(error);
        Log.e("FederatedLoginAPI", "RETRY Policy: check for Auth fail and retry refresh Token:"
                + ((error.networkResponse == null) ? "NULL" : new String(error.networkResponse.data)));

        // AuthFailureError is accepted even when there is no network response, so both a raw 401
        // and Volley's auth error take this path.
        if ((error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                || error instanceof AuthFailureError) {
            // Only for these two tags, the error body carried in the cause message is parsed
            // before any refresh is tried.
            if (mRequest.getTag() == RequestTag.GET_TRANSFER_INFO || mRequest.getTag() == RequestTag.GET_RESELL_INFO) {
                if (error.getCause() != null && error.getCause().getMessage() != null) {
                    ErrorResponse errorResponse = ErrorResponse.errorFromJson(error.getCause().getMessage());
                    if (errorResponse != null && errorResponse.errors != null) {
                        for (ErrorResponse.Error err : errorResponse.errors) {
                            // 32 and 33: transfer or posting is disabled on the server
                            if (err.errorCode == 32 || err.errorCode == 33) {
                                Log.e(TAG, "it seems posting or transfer is disabled on server. We should not retry, so skip retrying. Error:" + err.description);
                                // Returns without starting a token refresh and without throwing.
                                return;
                            }
                        }
                    }
                }
            }
            if (mContext == null) {
                Log.e(TAG, "Activity context is null.");
                return;
            }
            final String RETRY = "RefreshTokenTAG";
            Log.d(RETRY, "Retry policy:: error 401 detected -> refresh token and retry");

            // The headers on the failed request decide which backends get a refresh: only tokens
            // the request actually sent are renewed.
            Map<String, String> headers = mRequest.getHeaders();
            final TokenManager tokenManager = TokenManager.getInstance(mContext);
            // One listener serves both refreshes, so each success callback finds out from the
            // shared counter whether it was the last one.
            final EmptyLoginListener listener = new EmptyLoginListener() {
                @Override
                public void onLoginSuccessful(TMLoginApi.BackendName backendName, String data) {
                    Log.d(RETRY, "RetryPolicy:: refresh token SUCCEED, repeateing failed request");
                    Map<String, String> headers = null;
                    try {
                        headers = mRequest.getHeaders();
                    } catch(AuthFailureError ex) {
                        Log.e(TAG, "Failed to get headers from request. Error : " + ex.getLocalizedMessage());
                        // Falls back to a new empty map, so the token puts below do not hit a null
                        // map.
                        headers = new HashMap<String, String>();
                    }

                    if (mContext == null) {
                        Log.e(TAG, "Activity context is null.");
                        return;
                    }
                    TokenManager tokenManager = TokenManager.getInstance(mContext);

                    if (TMLoginApi.BackendName.ARCHTICS == backendName) {
                        headers.put("Access-Token-Archtics", tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    } else if (TMLoginApi.BackendName.HOST == backendName) {
                        headers.put("Access-Token-Host", tokenManager.getAccessToken(TMLoginApi.BackendName.HOST));
                    }
                    // Only the callback that brings the counter to zero queues the request.
                    // Example: both headers present, counter 2; the first success leaves 1 and
                    // does nothing, the second leaves 0 and queues the request.
                    int number = mNumOfTokenToRefresh.decrementAndGet();
                    if (number == 0) {
                        if (mRequestQueue == null) {
                            mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
                        }
                        mRequestQueue.addNewRequest(mRequest);
                    }
                }
                @Override
                public void onLoginFailed(TMLoginApi.BackendName backendName, String message) {
                    Log.d(RETRY, String.format("Failed to refresh access token for %s", backendName.toString()));
                }
            };

            Log.d(RETRY, "Retry policy:: Sending RefreshToken request");
            PresenceSDK.getPresenceSDK(mContext);
            // If neither header qualifies, this stays false and retry returns normally, so Volley
            // resends the request with its old headers.
            boolean refreshing = false;
            if (headers.containsKey("Access-Token-Host") && !TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST))) {
                // The count goes up before the refresh starts, so the decrement in the success
                // callback always has a matching increment.
                mNumOfTokenToRefresh.getAndIncrement();
                refreshing = true;
                tokenManager.refreshAccessToken(TMLoginApi.BackendName.HOST, listener);
            }
            if (headers.containsKey("Access-Token-Archtics") && !TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS))) {
                mNumOfTokenToRefresh.getAndIncrement();
                refreshing = true;
                tokenManager.refreshAccessToken(TMLoginApi.BackendName.ARCHTICS, listener);
            }
            // The listener queues the request again once refreshed; Volley must not resend it now.
            if (refreshing) {
                throw error;
            }
        }
    }

}
