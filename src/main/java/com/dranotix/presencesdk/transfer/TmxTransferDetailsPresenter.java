/*
 * Fetches transfer details from one endpoint, either for a set of host order ids or for a single
 * Archtics event id. Both paths go through sendRequest, which marks the request for exactly one
 * backend and adds that backend's token from the bundle. Volley then calls back onResponse or
 * onError, which parse the result or log the error and pass it to the listener if one is set.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Loads the transfer details of host orders or of an Archtics event and hands them to a
 * {@link TmxTransferDetailsListener}. The access token of the backend comes in the bundle
 * ("host_access_token" / "archtics_access_token").
 */
public class TmxTransferDetailsPresenter implements TmxNetworkRequestListener {

    private static final String TAG = TmxTransferDetailsPresenter.class.getSimpleName();

    private final Context mContext;
    @Nullable
    private final String mHostAccessToken;
    @Nullable
    private final String mArchticsAccessToken;
    @Nullable
    private TmxTransferDetailsListener mListener;

    public TmxTransferDetailsPresenter(Context context, @Nullable Bundle bundle) {
        mContext = context;
        // Both tokens are read once, at construction. A token that changes later is not seen by
        // this presenter.
        mHostAccessToken = bundle == null ? null : bundle.getString("host_access_token");
        mArchticsAccessToken = bundle == null ? null : bundle.getString("archtics_access_token");
    }

    public void setListener(@Nullable TmxTransferDetailsListener listener) {
        mListener = listener;
    }

    /**
     * One request for all the given host order ids.
     */
    public void getTransferDetailsHost(List<String> orderIds) {
        Uri.Builder builder = Uri.parse(TmxConstants.Transfer.TRANSFER_DETAILS_URL).buildUpon();
        // A null list still sends the request, just without order id parameters.
        if (orderIds != null) {
            for (String orderId : orderIds) {
                // The ORDER_IDS parameter is added once per id, so two ids produce two repeated
                // parameters in one query string.
                builder.appendQueryParameter(TmxConstants.Transfer.Params.ORDER_IDS, orderId);
            }
        }
        sendRequest(builder.build().toString(), true);
    }

    public void getTransferDetailsArchtics(String eventId) {
        String url = Uri.parse(TmxConstants.Transfer.TRANSFER_DETAILS_URL).buildUpon()
                .appendQueryParameter(TmxConstants.Transfer.Params.EVENT_ID, eventId)
                .build().toString();
        sendRequest(url, false);
    }

    private void sendRequest(String url, final boolean isHost) {
        // A GET carries no body, so the body passed is the empty string.
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "",
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // An empty or missing token leaves the access-token header out, and the request
                // still goes out.
                if (isHost && !TextUtils.isEmpty(mHostAccessToken)) {
                    headers.put(TMX_HEADER_ACCESS_TOKEN_HOST_KEY, mHostAccessToken);
                } else if (!isHost && !TextUtils.isEmpty(mArchticsAccessToken)) {
                    headers.put(TMX_HEADER_ACCESS_TOKEN_ARCHTICS_KEY, mArchticsAccessToken);
                }
                return headers;
            }
        };
        // The host and Archtics flags are always opposite, so each request targets exactly one
        // backend.
        request.enableHostRequest(isHost);
        request.enableArchticsRequest(!isHost);
        request.setTag(RequestTag.GET_TRANSFER_INFO);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    @Override
    public void onError(int errorCode, @Nullable String error) {
        Log.e(TAG, "Transfer details error " + errorCode);
        // With no listener set, the error is only logged.
        if (mListener != null) {
            mListener.onDetailsError(errorCode, error);
        }
    }

    /**
     * A body that does not parse is reported as a null list.
     */
    @Override
    public void onResponse(@Nullable String response) {
        // Stays null if parsing throws, so the listener is still called, with null.
        List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> details = null;
        try {
            details = TmxTransferDetailsResponseBody.fromJson(response);
        } catch (Exception e) {
            Log.e(TAG, "Cannot parse transfer details: " + e.getMessage());
        }
        if (mListener != null) {
            mListener.onDetailsResponse(details);
        }
    }
}
