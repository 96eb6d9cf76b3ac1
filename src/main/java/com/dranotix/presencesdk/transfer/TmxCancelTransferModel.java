/*
 * Sends the cancel-transfer request. cancelTransfer builds a DELETE for a transfer id, with the
 * order id as a query parameter. It attaches only the access-token header of the ticket's backend,
 * queues the request and reports the start to the optional listener. Errors from
 * TmxNetworkRequestListener are passed on as they are, and responses are first parsed into
 * TmxCancelTransferResponseBody. Tokens captured at construction serve as a fallback for a queued
 * request whose context clearState has already dropped.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
import java.util.Locale;
import java.util.Map;

class TmxCancelTransferModel implements TmxNetworkRequestListener {

    private static final String TAG = "TmxCancelTransferModel";
    private Context mContext;
    private TmxNetworkRequestQueue mRequestQueue;
    /**
     * Optional: every callback checks it for null, so results are dropped when no listener is set.
     */
    @Nullable
    private TmxCancelTransferListener mListener;
    /**
     * Read once at construction and used only if mContext is null when the headers are built.
     */
    private String hostAccessToken;
    private String archticsAccessToken;

    TmxCancelTransferModel(Context context) {
        mContext = context;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
        hostAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
        archticsAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    void setListener(TmxCancelTransferListener listener) {
        mListener = listener;
    }

    void cancelTransfer(String transferId, String orderId, final boolean isHostTicket) {
        // Both ids are required. A null or empty one logs and returns before anything is queued,
        // so onTransferCancelStarted is not called.
        if (TextUtils.isEmpty(transferId) || TextUtils.isEmpty(orderId)) {
            Log.e(TAG, "Transfer id is missing.");
            return;
        }
        String url = createUrl(transferId, orderId);
        Log.d("Url", "Cancel -> " + url);
        // DELETE with an empty body; all the request data is in the URL.
        TmxNetworkRequest cancelTransferRequest = new TmxNetworkRequest(
                mContext,
                Request.Method.DELETE,
                url,
                "",
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) headers = new HashMap<>();
                // mContext is read at send time. A live context gives the current token from
                // TokenManager; otherwise the token captured in the constructor is used.
                Context context = mContext;
                // Exactly one backend header is sent: HOST for host tickets, ARCHTICS otherwise.
                if(isHostTicket) {
                    if(context != null) {
                        headers.put("Access-Token-Host", TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST));
                    } else {
                        headers.put("Access-Token-Host", hostAccessToken);
                    }
                } else {
                    if(context != null) {
                        headers.put("Access-Token-Archtics", TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    } else {
                        headers.put("Access-Token-Archtics", archticsAccessToken);
                    }
                }

                return headers;
            }
        };
        // The backend flags mirror the header choice, and only one of the two is enabled.
        cancelTransferRequest.enableHostRequest(isHostTicket);
        cancelTransferRequest.enableArchticsRequest(!isHostTicket);
        cancelTransferRequest.setTag(RequestTag.CANCEL_TRANSFER);
        mRequestQueue.addNewRequest(cancelTransferRequest);
        // The start is reported right after the request is queued, before any response arrives.
        if (mListener != null) {
            mListener.onTransferCancelStarted(transferId);
        }
    }

    void clearState() {
        mRequestQueue = null;
        mContext = null;
    }

    private String createUrl(String transferId, String orderId) {
        // For example, transferId "T1" and orderId "O9" give ".../transfers/T1.json?orderId=O9";
        // the order id is appended as it is, without encoding.
        String url = String.format(Locale.getDefault(), "https://api.transfers.example/tmx-prod/v1/transfers/%s.json", transferId);
        return url.concat("?orderId=" + orderId);
    }

    @Override
    public void onError(int errorCode, String errorDescription) {
        if (mListener != null) {
            mListener.onTransferCancelError(errorCode, errorDescription);
        }
    }

    @Override
    public void onResponse(String response) {
        if (mListener != null) {
            // Parsing is skipped when no listener is set, since the result would have no receiver.
            TmxCancelTransferResponseBody cancelTransferResponseBody = TmxCancelTransferResponseBody.fromJson(response);
            mListener.onTransferCancelResponse(cancelTransferResponseBody);
        }
    }
}
