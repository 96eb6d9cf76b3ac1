/*
 * Records what a DataCallback receives so a test can block until onFinish, then read the result or
 * failure.
 */
package com.obrenor.app;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records what a DataCallback receives; await() waits for onFinish. */
public class RecordingCallback<T> implements DataCallback<T> {

    /**
     * Volatile so that values written on the callback's thread are visible to the test thread once
     * await returns.
     */
    public volatile T result;
    public volatile Throwable failure;
    private final CountDownLatch finished = new CountDownLatch(1);

    @Override
    public void onSuccess(T result) {
        this.result = result;
    }

    @Override
    public void onFailure(Throwable t) {
        this.failure = t;
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onFinish() {
        finished.countDown();
    }

    public RecordingCallback<T> await() throws InterruptedException {
        // Waits at most 20 s. A callback that never finishes fails the test with an AssertionError
        // instead of hanging.
        if (!finished.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no onFinish within 20 s");
        }
        return this;
    }
}
