/*
 * Loads default bounding boxes as a step of AppInitializer's startup, and skips the load while a
 * stored preference flag says it already succeeded. When the flag is set, start calls next(5) at
 * once without a request; otherwise onFinish calls next(5) after the load. A failure leaves the
 * flag unset, so the next start tries again.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.BoundingBox;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import java.util.List;

import timber.log.Timber;

public class DefaultBoundingBoxHandler implements DataCallback<List<BoundingBox>> {

	DataActionHandler boundingBoxAction = null;
	AppInitializer appInitializer;

	public DefaultBoundingBoxHandler(AppInitializer appInitializer) {
		this.appInitializer = appInitializer;
	}

	public void start() {
		// Example: on first launch the flag is false and the boxes are loaded; after a successful
		// load, a later start finds it true and advances straight away.
		if (AppPreference
				.isDefaultBoundingBoxesLoaded(SharedToolkit.getApplicationContext())) {
			appInitializer.next(5);
			Timber.i("DefaultBoundingBoxHandler.start() default bounding boxes already loaded");
			return;
		} else {
			Timber.i("DefaultBoundingBoxHandler.start() about to load default bounding boxes");
			boundingBoxAction = DataServices.loadDefaultBoundingBoxes(this);
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		Timber.i("DefaultBoundingBoxHandler.onFailure() "
				+ throwable.getMessage());
	}

	@Override
	public void onSuccess(List<BoundingBox> result) {
		Timber.i("DefaultBoundingBoxHandler.onSuccess() result=" + result);
		// Set only on success, so a failed load is retried on the following start.
		AppPreference.setDefaultBoundingBoxesLoaded(
				SharedToolkit.getApplicationContext(), true);
	}

	@Override
	public void onProgress(Progress progress) {
		Timber.i("DefaultBoundingBoxHandler.onProgress()");
	}

	@Override
	public void onFinish() {
		Timber.i("DefaultBoundingBoxHandler.onFinish()");
		appInitializer.next(5);
	}

	public void cancel() {
		if (boundingBoxAction != null) {
			boundingBoxAction.cancel();
		}
	}
}
