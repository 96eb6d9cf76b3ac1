/*
 * Static Volley helpers. One is a connectivity check that honors the global no-network emulation
 * flag. The other creates the request queue, trying an HTTP stack backed by TLSSocketFactory and
 * falling back to Volley's default stack.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.entry.http.TLSSocketFactory;
import com.dranotix.presencesdk.util.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * Volley network utils.
 */
public class TmxNetworkUtil {

    private static final String TAG = "TmxNetworkUtil";

    /**
     * Check whether the device has an active network connection
     */
    public static boolean isDeviceConnected(Context context) {
        // The emulation flag is checked first, so it forces false even with a valid context.
        if (TmxGlobalConstants.sEmulateNoNetwork) {
            return false;
        }
        if (context == null) {
            Log.e(TAG, "Context object is null.");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The result is true only when an active network exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Initialize Request queue for Network Requests
     * @param context context used to create the queue
     * @return request queue
     */
    public static final RequestQueue initializeRequestQueue(Context context) {
        // If the TLSSocketFactory constructor throws either exception, the factory stays null and
        // the queue is built with Volley's default stack.
        TLSSocketFactory tlsSocketFactory = null;
        try {
            tlsSocketFactory = new TLSSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "Exception = " + e.getMessage());
        } catch (KeyManagementException e) {
            Log.d(TAG, "Exception = " + e.getMessage());
        }
        final RequestQueue requestQueue;
        if (tlsSocketFactory != null) {
            // In both branches the queue is created from the application context of whatever
            // context was passed in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(null, tlsSocketFactory));
        } else {
            Log.d(TAG, "Failed to enable TLS 1.2 protocol");
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
