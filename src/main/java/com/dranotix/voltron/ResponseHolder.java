package com.dranotix.voltron;

/**
 * Holds either the mapped data of a successful call or the {@link NetworkFailure} of a failed one.
 */
public class ResponseHolder<D> {

    private final D successResponse;
    private final NetworkFailure failure;

    public ResponseHolder(D successResponse) {
        this.successResponse = successResponse;
        this.failure = null;
    }

    public ResponseHolder(NetworkFailure failure) {
        this.successResponse = null;
        this.failure = failure;
    }

    public boolean hasSucceeded() {
        return failure == null;
    }

    public D getSuccessResponse() {
        return successResponse;
    }

    public NetworkFailure getFailure() {
        return failure;
    }
}
