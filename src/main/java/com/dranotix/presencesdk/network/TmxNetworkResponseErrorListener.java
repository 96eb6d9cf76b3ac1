/*
 * Turns a Volley error into an (errorCode, message) pair for a TmxNetworkRequestListener. The code
 * is the HTTP status when a response exists, ERROR_TIMEOUT for a TimeoutError, and ERROR_EMPTY
 * otherwise. The message is the decoded response body when there is one, else the error's class
 * name.
 */
package com.dranotix.presencesdk.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Listener for Volley network errors
 */
public class TmxNetworkResponseErrorListener implements Response.ErrorListener {

    /**
     * Negative values cannot collide with HTTP status codes.
     */
    public static final int ERROR_EMPTY = -1;
    public static final int ERROR_TIMEOUT = -2;

    TmxNetworkRequestListener mListener;

    public TmxNetworkResponseErrorListener(@NonNull TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onErrorResponse(@Nullable VolleyError error) {
        String msg = null;
        int errorCode = ERROR_EMPTY;
        if (error != null) {
            msg = error.getClass().getName();
            if (error.networkResponse != null) {
                errorCode = error.networkResponse.statusCode;
                if (error.networkResponse.data != null) {
                    try {
                        msg = new String(error.networkResponse.data,
                                HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    } catch (UnsupportedEncodingException e1) {
                        // If the charset is unsupported, the message keeps the class name and gets
                        // the raw bytes appended as a numeric list.
                        msg += " " + Arrays.toString(error.networkResponse.data);
                    }
                }
            }
            // A timeout overrides any status code taken from the response.
            if (error instanceof TimeoutError) {
                errorCode = ERROR_TIMEOUT;
            }
        }
        // A null error reaches the listener as ERROR_EMPTY with a null message.
        if (mListener != null)
            mListener.onError(errorCode, msg);
    }
}
