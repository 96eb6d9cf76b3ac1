/*
 * Loads a member's events from the server and passes the outcome to an OrderHistoryListener. start
 * replaces any running request, DataServices calls back into this object, and each callback
 * forwards to the listener; cancel stops the stored request and drops it.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.listener.OrderHistoryListener;

import timber.log.Timber;

public class OrderHistoryHandler implements DataCallback<AdapterListEvent> {

    private DataActionHandler handler;
    private OrderHistoryListener listener;

    public OrderHistoryHandler(OrderHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * A null member cancels any earlier request but starts no new one, so the listener hears
     * nothing more from that earlier request.
     */
    public void start(final Member member) {
        if (handler != null) {
            cancel();
        }
        if (member != null) {
            handler = DataServices.getMyEventsFromServer(member, this);
        }
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onSuccess(AdapterListEvent result) {
        // A null result is dropped here without telling the listener.
        if (result != null) {
            Timber.i("OrderHistoryHandler.onSuccess has   results." + result.getList().size());
            listener.onOrderHistorySuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.i("OrderHistoryHandler.onFailure throwable " + throwable);
        listener.onOrderHistoryFailure(throwable);
    }

    @Override
    public void onFinish() {
        Timber.i("OrderHistoryHandler.onFinish()");
        listener.onOrderHistoryFinish();
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        // Cleared even when already null, so the next start sees that no request is running.
        handler = null;
    }
}
