/*
 * Bundles one submitted asynchronous task with the callback awaiting its result, an int action
 * code, its request parameter map and a flag for calling back on failure. Callers read these back
 * through getters or stop the task through cancel.
 */
package com.obrenor.app;

import com.obrenor.app.ws.ParameterKey;

import java.util.Map;
import java.util.concurrent.Future;

public class PendingJob<T> {
    private Future<T> future;
    private DataCallback<T> callback;
    private int action;
    private Map<ParameterKey, Object> paramMap;
    private boolean callBackOnFail = true;

    public PendingJob(Future<T> future, DataCallback<T> callback, int action, Map<ParameterKey, Object> paramMap, boolean callBackOnFail) {
        this.future = future;
        this.callback = callback;
        this.action = action;
        this.callBackOnFail = callBackOnFail;
        this.paramMap = paramMap;
    }

    public Future<T> getFuture() {
        return future;
    }

    public DataCallback<T> getCallback() {
        return callback;
    }

    public int getAction() {
        return action;
    }

    public Map<ParameterKey, Object> getParamMap() {
        return paramMap;
    }

    public boolean callBackOnFail() {
        return callBackOnFail;
    }
    
    /**
     * Allows interruption, so a task that is already running is interrupted; with a null future
     * this does nothing.
     */
    public void cancel() {
        if(future != null) {
            future.cancel(true);
        }
    }
}
