/*
 * Sends one request to clear order events at a given path, cancelling any earlier request first.
 * All outcomes are ignored, and onFinish releases the request.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

public class ClearUserOrderEventsHandler implements DataCallback<Void> {

	DataActionHandler<?> handler;
	
	
	public void start(String path) {
		if (handler != null) {
			cancel();
		}
		handler = DataServices.clearOrderEvents(path, this);
	}
	
	@Override
	public void onFailure(Throwable throwable) {

    }

	@Override
	public void onSuccess(Void result) {
		
	}

	@Override
	public void onFinish() {
		cancel();
	}

	public void cancel() {
		if (handler != null) {
			handler.cancel();
		}
		// Cleared even when nothing was pending, so start never sees a stale request.
		handler = null;
	}

    @Override
    public void onProgress(Progress progress) {

    }
}
