package com.dranotix.voltron;

/**
 * Receives the result of {@link NetworkCall#execute(NetworkCallback)} on the main thread.
 *
 * @param <D> the mapped data type.
 */
public interface NetworkCallback<D> {

    void onSuccess(D data);

    void onFail(NetworkFailure failure);
}
