/*
 * Loads a tapped event's details from DataServices without the cache, in three modes on one
 * instance: plain, discrete id and pre-onsale refresh. Each entry point cancels any pending
 * request and then sets the two mode flags that the callbacks read. onSuccess uses the flags to
 * choose which listener method receives the event. onFinish reports only in plain mode. The
 * listener is held weakly, so once it has been collected every callback does nothing.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class TapEventDetailsHandler implements DataCallback<Event> {
    private static final String TAG = "TapEventDetailsHandler";
    /**
     * A weak reference, so a pending request does not keep the listener reachable. Each callback
     * reads get() and does nothing when it returns null.
     */
    private WeakReference<TapEventDetailsRequestListener> listener;
    private DataActionHandler<?> handler;
    /**
     * When both flags are false the instance is in plain mode. Only the start methods change them,
     * and the callbacks only read them.
     */
    boolean isPreOnsaleRefresh = false;
    boolean isDiscreteIdRequest = false;

    public TapEventDetailsHandler(TapEventDetailsRequestListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onProgress(Progress progress) {
        
    }

    public void start(String eventId, String sourceId) {
        start(eventId, sourceId, false);
    }

    /**
     * Private, so the refresh flag can only be set through the public start and
     * startPreOnsaleRefresh.
     */
    private void start(String eventId, String sourceId, boolean preOnsaleRefresh) {
        if (handler != null) {
            // cancel stops the old request and nulls the field before the new handler is assigned.
            cancel();
        }
        isPreOnsaleRefresh = preOnsaleRefresh;
        // Cleared so that a plain or refresh request following a discrete-id request is not routed
        // to the discrete-id callback.
        isDiscreteIdRequest = false;
        handler = DataServices.getTAPEventDetailsNoCache(eventId, sourceId, this);

    }

    public void startWithDiscreteIdParam(String eventId, String discreteId) {
        if (handler != null) {
            cancel();
        }
        // Set before the request is sent so that onSuccess routes the result to the discrete-id
        // callback. The flag is cleared again by a later start on this instance.
        isPreOnsaleRefresh = false;
        isDiscreteIdRequest = true;
        handler = DataServices.getTAPEventDetailsNoCacheWDiscreteId(eventId, discreteId, this);

    }
    public void startPreOnsaleRefresh(String eventId, String sourceId) {
        // start sets the flag before the request is sent, since a result can come back
        // at once. In onSuccess this flag takes priority over isDiscreteIdRequest.
        this.start(eventId, sourceId, true);
    }

    @Override
    public void onSuccess(Event event) {
        Timber.d("TapEventDetailsHandler.onSuccess()");
        // The routing order is refresh, then discrete id, then plain. Only plain results go
        // through the empty-response check below.
        if (listener.get() != null) {
            if(isPreOnsaleRefresh) {
                listener.get().onTapEventDetailsOnsaleRefresh(event);
            } else if(isDiscreteIdRequest) {
                listener.get().onTapEventDetailsDiscreteIdRequestSuccess(event);
            } else  {

                // A plain result counts as empty only when id, short title and tickets are all
                // null. For example, an event that has only a short title still goes to
                // onTapEventDetailsRequestSuccess.
                if(event.getId()==null && event.getShortTitle() == null && event.getTickets() == null) {
                    // No event id, title or tickets came back

                    listener.get().onNoTappedEventResponse();
                } else {
                    listener.get().onTapEventDetailsRequestSuccess(event);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d("TapEventDetailsHandler.onFailure()" + throwable);
        if (listener.get() != null ) {
            // Failure is reported in all three modes, unlike finish.
            listener.get().onTapEventDetailsRequestFailure(throwable);
        }
    }

    @Override
    public void onFinish() {
        // Finish is reported only for plain requests. Refresh and discrete-id callers get only
        // their success or failure callback.
        if (listener.get() != null && !isPreOnsaleRefresh && !isDiscreteIdRequest) {
            listener.get().onTapEventDetailsRequestFinish();
        }
    }

    public void cancel() {
        if(handler != null) {
            handler.cancel();
        }
        handler = null;
    }

    public interface TapEventDetailsRequestListener {
        public void onTapEventDetailsRequestSuccess(Event event);
        public void onTapEventDetailsDiscreteIdRequestSuccess(Event event);
        public void onTapEventDetailsRequestFailure(Throwable throwable);
        public void onTapEventDetailsRequestFinish();
        public void onTapEventDetailsOnsaleRefresh(Event event);
        public void onNoTappedEventResponse();

    }
}
