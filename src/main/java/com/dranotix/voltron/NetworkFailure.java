package com.dranotix.voltron;

import androidx.annotation.Nullable;

/**
 * Why a {@link NetworkCall} did not deliver data: no connection, an HTTP error status (with the
 * url, code and server message of the response) or an exception thrown while requesting or mapping.
 */
public class NetworkFailure extends Exception {

    /**
     * True when the failure was produced by the network layer itself (no connection or an HTTP
     * error response) rather than by an exception.
     */
    private final boolean networkError;
    private String url;
    private int httpCode;
    @Nullable
    private String serverMessage;

    public NetworkFailure(String message) {
        super(message);
        this.networkError = false;
    }

    public NetworkFailure(Throwable cause) {
        super(cause);
        this.networkError = false;
    }

    public NetworkFailure(boolean networkError, String message) {
        super(message);
        this.networkError = networkError;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the HTTP status of the failed response, or 0 when no response was received.
     */
    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    @Nullable
    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(@Nullable String serverMessage) {
        this.serverMessage = serverMessage;
    }

    @Override
    public String toString() {
        return "NetworkFailure{"
                + "networkError=" + networkError
                + ", message=" + getMessage()
                + ", url=" + url
                + ", httpCode=" + httpCode
                + ", serverMessage=" + serverMessage
                + "}";
    }
}
