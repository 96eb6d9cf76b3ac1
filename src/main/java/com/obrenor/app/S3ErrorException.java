package com.obrenor.app;

/**
 * An error answer of the S3 content host. It carries the time the request was signed with and the
 * server's time, so the caller can correct the device clock skew for later requests.
 */
public class S3ErrorException extends DataOperationException {

    private final long requestTime;
    private final long serverTime;

    public S3ErrorException(String errorCode, String message, long requestTime, long serverTime) {
        super(message);
        setErrorCode(errorCode);
        this.requestTime = requestTime;
        this.serverTime = serverTime;
    }

    /** The request time the server saw, in milliseconds since the epoch. */
    public long getRequestTime() {
        return requestTime;
    }

    /** The server's time when it answered, in milliseconds since the epoch. */
    public long getServerTime() {
        return serverTime;
    }
}
