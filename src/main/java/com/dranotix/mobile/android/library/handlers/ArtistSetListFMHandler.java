/*
 * Requests set-list data for one artist and keeps at most one request open per handler. start
 * cancels any earlier request first, and onFinish releases the current one. Success and failure
 * are only logged.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.setListFM.ArtistSetListFMData;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import timber.log.Timber;

@SuppressWarnings("rawtypes")
public class ArtistSetListFMHandler implements DataCallback<ArtistSetListFMData> {

	DataActionHandler handler;

	public void start(String artistId) {
		if (handler != null) {
			cancel();
		}
		handler = DataServices.getArtistSetListsFM(artistId, this);
	}

	@Override
	public void onSuccess(ArtistSetListFMData result) {
        Timber.i(" .onSuccess()" + getClass().getSimpleName());
	}

	@Override
	public void onFailure(Throwable throwable) {
        Timber.i(" .onFailure()" + getClass().getSimpleName());
	}

	@Override
	public void onFinish() {
        Timber.d(getClass().getSimpleName() + ".onFinish()");
		// Releasing here means the next start finds no reference to an already completed request.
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
