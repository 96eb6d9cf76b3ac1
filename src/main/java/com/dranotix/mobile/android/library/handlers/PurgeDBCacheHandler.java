/*
 * Runs the database cache purge through DataServices as one step of AppInitializer's startup
 * sequence. Success and failure are only logged. onFinish is what moves AppInitializer on, calling
 * next(3) whatever the outcome.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

public class PurgeDBCacheHandler implements DataCallback<Boolean> {
    DataActionHandler handler;
    AppInitializer appInitializer;

    public PurgeDBCacheHandler(AppInitializer appInitializer){
        this.appInitializer = appInitializer;
    }

    /**
     * An earlier request is not cancelled here; the new one simply replaces the stored reference.
     */
    public void start() {
        Timber.i("AppInitializer,CategoryRequestHandler,start");
        handler = DataServices.purgeDBCacheOnUpgrade(this);
    }

    @Override
    public void onProgress(Progress progress) {
        Timber.i("AppInitializer,CategoryRequestHandler,onProgress");
    }

    @Override
    public void onSuccess(Boolean result) {
        Timber.i("AppInitializer,CategoryRequestHandler,onSuccess");
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.i("AppInitializer,CategoryRequestHandler,onFailure");
    }

    @Override
    public void onFinish() {
        Timber.i("AppInitializer,CategoryRequestHandler,onFinish");
        appInitializer.next(3);
    }

    /**
     * Only stops the stored request; the reference stays set, so a second cancel cancels the same
     * request again.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }
}
