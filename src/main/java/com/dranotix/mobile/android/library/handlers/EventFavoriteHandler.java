/*
 * Adds or deletes one event favorite on the server and relays the Boolean result to a listener
 * given at construction. start cancels any earlier request, then picks the delete or upsert call
 * from its flag, and onFinish releases the request. Both callbacks skip the listener when it is
 * null.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

public class EventFavoriteHandler implements DataCallback<Boolean> {

	DataActionHandler<?> handler;
	/**
	 * May be null; every callback checks it before use.
	 */
	IEventFavoriteHandler favoriteActivity;

    public interface IEventFavoriteHandler {
        void onEventFavoriteSuccess(Boolean result);
        void onEventFailureFailure();
    }

	public EventFavoriteHandler(IEventFavoriteHandler favoriteActivity) {
		this.favoriteActivity = favoriteActivity;
	}

	public void start(Event eventItem, boolean isDeleteProcess) {
		if (handler != null) {
			cancel();
		}
        // True deletes the favorite; false upserts it.
        if (isDeleteProcess) {
            handler = DataServices.deleteEventFavorite(eventItem, this);
        } else {
            handler = DataServices.upsertEventFavorite(eventItem, this);
        }
	}

	@Override
	public void onSuccess(Boolean result) {
		Timber.i("EventFavoriteHandler.onSuccess()");
		if (this.favoriteActivity != null)
			this.favoriteActivity.onEventFavoriteSuccess(result);
	}

	@Override
	public void onFailure(Throwable throwable) {
		Timber.i("EventFavoriteHandler.onFailure()");
		// No error detail is passed on; the listener only learns that the call failed.
		if (this.favoriteActivity != null)
			this.favoriteActivity.onEventFailureFailure();
	}

	@Override
	public void onFinish() {
		cancel();
	}

	public void cancel() {
		if (handler != null) {
			handler.cancel();
		}
		handler = null;
	}

    @Override
    public void onProgress(Progress progress) {

    }
}
