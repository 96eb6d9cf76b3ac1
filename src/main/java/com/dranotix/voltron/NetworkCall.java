/*
 * Wraps one NetworkExecutor and offers three ways to run it: a blocking execute() for worker
 * threads, an AsyncTask-backed execute(callback) that reports back on the main thread, and an Rx
 * Observable. Every path ends in the executor's execute(), which yields a ResponseHolder holding
 * either the mapped data or a NetworkFailure. The thread-pool choice is read from the Voltron
 * config once, when the call is built. Only the callback path stores a task, so cancel() has an
 * effect only after execute(callback) has been called.
 */
package com.dranotix.voltron;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class NetworkCall<D> {

    /**
     * Read once at construction, so config changes made after this call is created do not affect
     * it.
     */
    private final boolean runTaskOnThreadPool = Voltron.getConfig().isThreadPoolEnabled();
    private final NetworkExecutor<?, D> networkExecutor;

    private NetworkTask<D> networkTask;

    protected NetworkCall(NetworkExecutor<?, D> networkExecutor) {
        this.networkExecutor = networkExecutor;
    }

    @NonNull
    @WorkerThread
    public ResponseHolder<D> execute() throws IllegalThreadStateException {
        // Fails fast with IllegalThreadStateException on the main thread, before any network work
        // starts.
        Voltron.throwOnMainThread();
        return networkExecutor.execute();
    }

    public void execute(NetworkCallback<D> callback) {
        // Each call makes a fresh task and replaces the stored one, so cancel() reaches only the
        // most recent task.
        networkTask = new NetworkTask<>(networkExecutor, callback);
        if (runTaskOnThreadPool) {
            networkTask.executeOnThreadPoolExecutor();
        } else {
            networkTask.executeOnSerialExecutor();
        }
    }

    public void cancel() {
        if (networkTask != null) {
            // Once cancelled, AsyncTask skips onPostExecute, so the callback is not invoked; the
            // requester is also told to cancel its in-flight request.
            networkTask.cancel(true);
            networkExecutor.networkRequester.cancel();
        }
    }

    public Observable<D> getObservable() {
        return Observable.create(new NetworkSubscribe<>(networkExecutor));
    }

    private static final class NetworkSubscribe<D> implements ObservableOnSubscribe<D> {

        private final NetworkExecutor<?, D> executor;

        private NetworkSubscribe(NetworkExecutor<?, D> executor) {
            this.executor = executor;
        }

        @Override
        public void subscribe(@NonNull ObservableEmitter<D> emitter) throws Exception {
            // Observable.create runs this on the subscribing thread, so the request blocks
            // whatever thread the subscription happens on.
            ResponseHolder<D> responseHolder = executor.execute();

            // A subscriber that disposed during the request gets nothing; the result is dropped.
            if (emitter.isDisposed()) {
                return;
            }

            if (responseHolder.hasSucceeded()) {
                try {
                    emitter.onNext(responseHolder.getSuccessResponse());
                    emitter.onComplete();
                } catch (Throwable t) {
                    // Anything thrown downstream from onNext or onComplete is reported as a
                    // NetworkFailure rather than escaping subscribe().
                    emitter.onError(new NetworkFailure(t));
                }
            } else {
                emitter.onError(responseHolder.getFailure());
            }
        }
    }

    /**
     * Executes a task set up via a {@link NetworkExecutor} and calls the appropriate {@link
     * NetworkCallback} for success or failure.
     *
     * @param <D> The return type.
     */
    private static class NetworkTask<D> extends AsyncTask<Void, Void, ResponseHolder<D>> {

        private final NetworkExecutor<?, D> executor;

        private NetworkCallback<D> callback;

        NetworkTask(NetworkExecutor<?, D> executor, NetworkCallback<D> callback) {
            this.executor = executor;
            this.callback = callback;
        }

        public void executeOnThreadPoolExecutor() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        public void executeOnSerialExecutor() {
            executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        @Override
        protected ResponseHolder<D> doInBackground(Void... params) {
            return executor.execute();
        }

        @Override
        protected void onPostExecute(ResponseHolder<D> result) {
            if (result.hasSucceeded()) {
                callback.onSuccess(result.getSuccessResponse());
            } else {
                callback.onFail(result.getFailure());
            }
            // Drops the callback reference after delivery, so a finished task no longer keeps it
            // reachable.
            callback = null;
        }
    }
}
