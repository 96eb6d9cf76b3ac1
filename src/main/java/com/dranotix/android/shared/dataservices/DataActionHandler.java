package com.dranotix.android.shared.dataservices;

import android.os.Handler;
import android.os.Looper;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;

/**
 * Runs one {@link DataAction} for a caller and relays its outcome to the caller's callback until
 * the caller cancels: after {@link #cancel()} no further callback reaches the caller, so a screen
 * that has gone away is not called back. Callbacks reach the caller on the looper of the thread that
 * created the handler (the main looper when that thread has none), whichever thread the action
 * answers on.
 *
 * @param <T> the result type
 */
public class DataActionHandler<T> implements DataCallback<T> {

    private final DataCallback<T> callback;
    private final Handler handler;
    private volatile boolean cancelled;

    public DataActionHandler(DataCallback<T> callback) {
        this.callback = callback;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Starts the action with this handler as its callback and returns this handler, so the caller
     * can keep it to cancel later. An action that cannot be started reports the error through
     * onFailure, followed by onFinish.
     */
    public DataActionHandler<T> execute(DataAction<T> action) {
        try {
            action.execute(this);
        } catch (DataOperationException e) {
            onFailure(e);
            onFinish();
        }
        return this;
    }

    /** Stops relaying results to the caller. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs the delivery at once on the caller's looper thread, else posts it there. */
    private void deliver(Runnable delivery) {
        if (Looper.myLooper() == handler.getLooper()) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }

    @Override
    public void onSuccess(T result) {
        deliver(() -> {
            if (!cancelled && callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void onFailure(Throwable t) {
        deliver(() -> {
            if (!cancelled && callback != null) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void onProgress(Progress progress) {
        deliver(() -> {
            if (!cancelled && callback != null) {
                callback.onProgress(progress);
            }
        });
    }

    @Override
    public void onFinish() {
        deliver(() -> {
            if (!cancelled && callback != null) {
                callback.onFinish();
            }
        });
    }
}
