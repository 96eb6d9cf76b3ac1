/*
 * Requests the category map as one step of AppInitializer's startup sequence. Every callback only
 * logs except onFinish, which calls next(7) on the initializer whatever the result. Progress of
 * the sequence therefore depends on onFinish being reached, not on success.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.category.CategoryMap;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

@SuppressWarnings("rawtypes")
public class CategoryRequestHandler implements DataCallback<CategoryMap> {

    DataActionHandler handler;
    AppInitializer appInitializer;

    public CategoryRequestHandler(AppInitializer appInitializer) {
        this.appInitializer = appInitializer;
    }

    public void start() {
        Timber.i("AppInitializer,CategoryRequestHandler,start");
        // The returned action is kept only so that cancel can stop it.
        handler = DataServices.getCategories(this);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.i("AppInitializer,CategoryRequestHandler,onFailure");

    }

    @Override
    public void onSuccess(CategoryMap categoryMap) {
        Timber.i("AppInitializer,CategoryRequestHandler,onSuccess");
    }

    @Override
    public void onProgress(Progress progress) {
        Timber.i("AppInitializer,CategoryRequestHandler,onProgress");

    }

    @Override
    public void onFinish() {
        Timber.i("AppInitializer,CategoryRequestHandler,onFinish");
        appInitializer.next(7);
    }

    public void cancel() {
        // The field stays set after cancel, so calling cancel again forwards to the same action.
        if (handler != null)
            handler.cancel();
    }
}
