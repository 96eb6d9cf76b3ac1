/*
 * Sends the accept-transfer request for the accept screen. acceptTransfer builds a PUT for the
 * given id with a JSON body whose accept_transfer flag is true. It adds per-backend access-token
 * headers, read from the presenter when the network layer asks for headers. Responses and errors
 * come back through TmxNetworkRequestListener and are only logged. clearState drops the queue and
 * the context, so acceptTransfer must not be called after it.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.login.TMLoginApi;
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

class TmxAcceptTransferModel implements TmxNetworkRequestListener {

    private static final String TAG = "TmxAcceptTransferModel";
    private TmxNetworkRequestQueue mRequestQueue;
    private Context mContext;
    private TmxAcceptTransferPresenter mPresenter;

    TmxAcceptTransferModel(TmxAcceptTransferPresenter presenter, Context context) {
        mContext = context;
        mPresenter = presenter;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
    }

    void acceptTransfer(final String url) {
        // A null id returns before any request is built, so no callback follows.
        if (url == null) return;

        String requestUrl = createUrl(url);

        TmxNetworkRequest request = new TmxNetworkRequest(
                mContext,
                Request.Method.PUT,
                requestUrl,
                getPostBody(),
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)
        ) {
            // Headers are built when the request is sent, so the tokens are read from the
            // presenter at that moment. A null or empty token leaves its header out; if both are
            // missing, only the parent's headers are sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                // The parent may return null; a fresh map lets the put calls below proceed.
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if(!TextUtils.isEmpty(mPresenter.getHostAccessToken())){
                    headers.put("Access-Token-Host", mPresenter.getHostAccessToken());
                }

                if(!TextUtils.isEmpty(mPresenter.getArchticsAccessToken())){
                    headers.put("Access-Token-Archtics", mPresenter.getArchticsAccessToken());
                }


                return headers;
            }
        };

        // The backend flags follow the current login state, independently of which token headers
        // were added above.
        request.enableHostRequest(TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.HOST));
        request.enableArchticsRequest(TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.ARCHTICS));
        // The ACCEPT_TRANSFER tag tells this request apart from the others in the shared queue.
        request.setTag(RequestTag.ACCEPT_TRANSFER);
        mRequestQueue.addNewRequest(request);
    }

    void clearState() {
        mRequestQueue = null;
        mContext = null;
    }

    private String getPostBody() {
        // Serializes to {"accept_transfer":true}, taking the key from @SerializedName.
        TmxAcceptTransferPostBody acceptTransferPostBody = new TmxAcceptTransferPostBody(true);
        return TmxAcceptTransferPostBody.toJson(acceptTransferPostBody);
    }

    private String createUrl(final String url) {
        // The id is placed in the path just before ".json": id "abc" gives
        // ".../transfers/abc.json".
        return String.format(Locale.getDefault(), "https://api.transfers.example/tmx-prod/v1/transfers/%s.json", url);
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d(TAG, "Response: " + response);
        }
    }

    @Override
    public void onError(int statusCode, String errorDescription) {
        if (errorDescription != null) {
            Log.d(TAG, "Status code: " + statusCode + " error: " + errorDescription);
        }
    }

    static class TmxAcceptTransferPostBody {
        @SerializedName("accept_transfer")
        boolean acceptTransfer;

        TmxAcceptTransferPostBody(boolean acceptTransfer) {
            this.acceptTransfer = acceptTransfer;
        }

        @Nullable
        public static TmxAcceptTransferPostBody fromJson(String jsonString) {
            // Gson returns null for null or empty input, hence @Nullable.
            return new Gson().fromJson(jsonString, TmxAcceptTransferPostBody.class);
        }

        static String toJson(TmxAcceptTransferPostBody postBody) {
            return new Gson().toJson(postBody);
        }

    }
}
