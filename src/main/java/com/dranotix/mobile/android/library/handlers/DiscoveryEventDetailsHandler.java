/*
 * Fetches event details by legacy id through Discovery and forwards the result to a listener given
 * at construction. start cancels any call still running before making a new one, so each handler
 * has at most one call outstanding. Success passes the data on, while failure only reports that it
 * failed, without the NetworkFailure.
 */
package com.dranotix.mobile.android.library.handlers;

import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import timber.log.Timber;

public class DiscoveryEventDetailsHandler implements NetworkCallback<DiscoveryEventDetailsData> {

    private NetworkCall<DiscoveryEventDetailsData> networkCall;
    private DiscoverEventDetailsListener listener;

    public DiscoveryEventDetailsHandler(DiscoverEventDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DiscoveryEventDetailsData data) {
        // The listener is not null-checked here, so it must be non-null.
        listener.onDiscoveryEventDetailsSuccess(data);
        Timber.i("DiscoveryEventDetailsHandler.onSuccess");
    }

    @Override
    public void onFail(NetworkFailure networkFailure) {
        listener.onDiscoveryEventDetailsFailure();
        Timber.i("DiscoveryEventDetailsHandler.onFailure");
    }

    public void start(String eventLegacyId) {
        if (networkCall != null)
            cancel();
        Timber.i("DiscoveryEventDetailsHandler.start");
        networkCall = Discovery.getInstance().getEventDetails(eventLegacyId);
        // This handler is the callback itself, so both outcomes arrive in onSuccess or onFail
        // above.
        networkCall.execute(this);
    }

    public void cancel() {
        if (networkCall != null) {
            networkCall.cancel();
        }
        networkCall = null;
    }

    public interface DiscoverEventDetailsListener {
        void onDiscoveryEventDetailsSuccess(DiscoveryEventDetailsData data);

        void onDiscoveryEventDetailsFailure();
    }
}
