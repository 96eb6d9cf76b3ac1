/*
 * A Volley request that hands the response body to its listener as raw bytes, with no decoding,
 * and sends the headers the caller supplies. Volley calls parseNetworkResponse on a worker thread
 * and then deliverResponse on the delivery thread.
 */
package com.dranotix.presencesdk.network;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.Map;

/**
 * Request whose response is delivered as the raw body bytes, e.g. a PDF ticket file.
 */
public class TmxInputStreamNetworkRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    @Nullable
    private final Map<String, String> mHeaders;

    /**
     * @param headers extra request headers, or null for none
     */
    public TmxInputStreamNetworkRequest(int method, String url, Response.Listener<byte[]> listener,
                                        Response.ErrorListener errorListener,
                                        @Nullable Map<String, String> headers) {
        super(method, url, errorListener);
        mListener = listener;
        mHeaders = headers;
        // With caching off, each download goes to the network, and the cache entry parsed from the
        // headers is never stored.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An empty map, the same as Volley's default, stands in for null because Volley reads
        // entries from the returned map.
        return mHeaders != null ? mHeaders : Collections.<String, String>emptyMap();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // If no listener was given, the downloaded bytes are dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
