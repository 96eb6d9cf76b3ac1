/*
 * Waits until a Poll's ready time in one of two ways. blockingStart() sleeps the calling worker
 * thread. start() sleeps on an AsyncTask and then hands the Poll to a callback on the main thread.
 * The ready time is copied from the Poll at construction, and the executor choice follows the
 * Voltron thread-pool setting at each start() call.
 */
package com.dranotix.voltron;

import android.os.AsyncTask;
import android.os.Parcelable;

import androidx.annotation.WorkerThread;

import com.dranotix.voltron.internal.Stump;

import java.lang.ref.SoftReference;

/**
 * {@code PollTimer} is a generic pausing utility for polling functionality.
 */
public class PollTimer<D extends Parcelable> {

    private final long timeThatPollIsReady;
    private final Poll<D> poll;

    public PollTimer(Poll<D> poll) {
        this.poll = poll;
        this.timeThatPollIsReady = poll.timeThatPollIsReady();
    }

    /**
     * Blocks the calling thread until the poll is ready.
     */
    @WorkerThread
    public void blockingStart() throws IllegalThreadStateException {
        Voltron.throwOnMainThread();

        // For example, a ready time of now + 5000 ms gives a 5000 ms sleep; a ready time already
        // past gives zero or less, and the method returns at once.
        long timeToWait = timeThatPollIsReady -  System.currentTimeMillis();
        if (timeToWait <= 0) {
            return;
        }

        try {
            Thread.sleep(timeToWait);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the error is logged and the method returns as if
            // the poll were ready.
            Stump.e("Unable to to sleep thread while waiting for poll.", e);
        }
    }

    /**
     * Puts the task on an {@link android.os.AsyncTask} and calls back once the pausing has ended.
     *
     * @param callback This gets called on the main thread.
     */
    public void start(PollTimerCallback<D> callback) {
        if (Voltron.getConfig().isThreadPoolEnabled()) {
            new PollTimerTask<>(this).executeOnThreadPoolExecutor(callback);
        } else {
            new PollTimerTask<>(this).executeOnSerialExecutor(callback);
        }
    }

    private static class PollTimerTask<D extends Parcelable>
            extends AsyncTask<PollTimerCallback, Void, PollTimerCallback> {

        private PollTimer<D> pollTimer;

        PollTimerTask(PollTimer<D> pollTimer) {
            this.pollTimer = pollTimer;
        }

        public void executeOnThreadPoolExecutor(PollTimerCallback<D> callback) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
        }

        public void executeOnSerialExecutor(PollTimerCallback<D> callback) {
            executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, callback);
        }

        @Override
        protected PollTimerCallback doInBackground(PollTimerCallback[] params) {
            if (params.length != 1) {
                throw new IllegalArgumentException("You must have exactly one callback.");
            }
            // Only a soft reference is held during the sleep, so under memory pressure the
            // callback may be collected, and onPostExecute then delivers nothing.
            SoftReference<PollTimerCallback> callbackReference = new SoftReference<>(params[0]);
            pollTimer.blockingStart();
            return callbackReference.get();
        }

        @Override
        protected void onPostExecute(PollTimerCallback callback) {
            if (callback != null) {
                // Runs on the main thread, as AsyncTask does for onPostExecute.
                callback.readyToPoll(pollTimer.poll);
            }
        }
    }

    public interface PollTimerCallback<D extends Parcelable> {

        /**
         * @param poll The polling model.
         */
        void readyToPoll(Poll<D> poll);
    }
}
