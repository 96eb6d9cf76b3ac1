package com.dranotix.presencesdk.network;

import androidx.annotation.Nullable;

/**
 * Interface to provide network request listener for network calls
 */
public interface TmxNetworkRequestListener {
    /* Called in case of any failures.*/
    void onError(int errorCode, @Nullable String error);

    /**
     * Receives the raw response body, which may be null.
     */
    void onResponse(@Nullable String response);
}
