package com.dranotix.android.shared.dataservices;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

/**
 * One data request that a {@link DataActionHandler} runs: execute stores the callback and starts
 * the request, whose outcome later reaches that callback.
 *
 * @param <T> the result type the callback receives
 */
public interface DataAction<T> {

    PendingResult<T> execute(DataCallback<T> callback) throws DataOperationException;
}
