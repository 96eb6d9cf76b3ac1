/*
 * Posts a string body to the analytics endpoint through the shared request queue and reports the
 * outcome to a caller-supplied listener. An API key must be set through setApiKey before send;
 * without one, send calls onError at once and builds no request. Only prod and pre-prod flavors
 * build a request, and other flavors return without calling the listener at all. The key header
 * reads mApiKey when Volley asks for the headers, not when send was called.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PsdkFlavorHelper;

import java.util.HashMap;
import java.util.Map;

class TmxAnalyticsSender {
    private String mApiKey;
    private final Context mContext;

    private static final String API_KEY_HEADER = "x-api-key";
    private static final int ANALYTICS_RETRY_COUNT = 3;
    private static final int ANALYTICS_TIMEOUT_VALUE = 30 * 1000;
    /**
     * With DefaultRetryPolicy the timeout grows by timeout times this multiplier on each retry, so
     * 0 keeps every attempt at 30 seconds; a retry count of 3 allows up to four attempts in all.
     */
    private static final float ANALYTICS_BACKOFF_MULTIPLIER = 0;


    TmxAnalyticsSender(Context context) {
        mContext = context;
    }


    public void setApiKey(String mApiKey) {
        this.mApiKey = mApiKey;
    }

    String getApiKey() {
        return mApiKey;
    }

    void send(@NonNull String stringBody, @NonNull final AnalyticsResultListener listener) {
        Log.d("TMXAnalytics", "ANALYTICS:" + stringBody);
        String url = null;
        // A missing key is reported as an error before any flavor check, so even non-prod flavors
        // get onError in this case.
        if (mApiKey == null) {
            listener.onError();
            return;
        }

        // In other flavors neither onSuccess nor onError is ever called, so a caller waiting on
        // the listener gets no callback.
        if (PsdkFlavorHelper.isProdFlavor() || PsdkFlavorHelper.isPreProdFlavor()) {
            url = "https://app.vendor.example/tmx-prod/v1/analytics";
        } else {
            // analytics are only sent from prod and pre-prod flavors
            return;
        }

        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.POST, url, stringBody,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TMXAnalytics", "Sending Analytics success:" + response);
                        listener.onSuccess();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TMXAnalytics", "Sending Analytics FAILED:"
                                + (error.networkResponse != null ? new String(error.networkResponse.data) : ""));
                        listener.onError();
                    }
                }, true) {
            @Override
            public @NonNull
            Map<String, String> getHeaders() throws AuthFailureError {
                // The parent headers are kept and the key header is added to them; the null guard
                // gives a fresh map if the parent returns none.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put(API_KEY_HEADER, mApiKey);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(ANALYTICS_TIMEOUT_VALUE, ANALYTICS_RETRY_COUNT, ANALYTICS_BACKOFF_MULTIPLIER));
        TmxNetworkRequestQueue.getInstance(mContext)
                .addNewRequest(request);

    }

    interface AnalyticsResultListener {
        void onSuccess();

        void onError();
    }

}
