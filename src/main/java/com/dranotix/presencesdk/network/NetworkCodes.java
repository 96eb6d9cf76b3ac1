package com.dranotix.presencesdk.network;

/**
 * HTTP status code classes.
 */
public final class NetworkCodes {

    private NetworkCodes() {
    }

    /**
     * True for 4xx codes, e.g. 404; false for 399 and 500.
     */
    public static boolean isClientError(int statusCode) {
        return statusCode >= 400 && statusCode < 500;
    }
}
