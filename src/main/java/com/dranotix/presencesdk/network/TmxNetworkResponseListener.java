/*
 * Passes each successful Volley string response, null included, straight to the wrapped
 * TmxNetworkRequestListener's onResponse.
 */
package com.dranotix.presencesdk.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;

/**
 * Forwards Volley responses to a {@link TmxNetworkRequestListener}.
 */

public class TmxNetworkResponseListener implements Response.Listener<String> {

    TmxNetworkRequestListener mListener;

    public TmxNetworkResponseListener(@NonNull  TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(@Nullable String response) {
        // Nothing is called when the listener is null.
        if (mListener != null)
            mListener.onResponse(response);
    }
}
