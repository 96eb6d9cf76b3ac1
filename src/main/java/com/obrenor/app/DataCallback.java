package com.obrenor.app;

/**
 * Receives the outcome of a data operation: progress steps while it runs, then its result or its
 * failure, and finally onFinish once it is over either way.
 *
 * @param <T> the type of the result
 */
public interface DataCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable t);

    void onProgress(Progress progress);

    void onFinish();
}
