/*
 * Fetches the orders of one event through DataServices and passes them to an
 * OrderListEventRequestListener. start cancels any request still held before making a new one.
 * Success and finish reach the listener, while failure is only logged. cancel clears both the
 * request and the listener, so callbacks that arrive afterwards are ignored and this instance
 * notifies no one again.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

import java.util.List;

import timber.log.Timber;

public class OrderListEventHandler implements DataCallback<List<Order>> {

    private static final String TAG = "OrderListEventHandler";
    private OrderListEventRequestListener listener;

    public interface OrderListEventRequestListener {
        public void onOrderListEventRequestSuccess(List<Order> result);
        public void onOrderListEventRequestFinish();
    };

    private DataActionHandler<?> handler;

    public OrderListEventHandler(OrderListEventRequestListener orderListEventRequest) {
        this.listener = orderListEventRequest;
    }


    public void start(Event event) {

        // If a handler is already running
        if (handler != null) {
            // cancel the running handler
            handler.cancel();
        }

        // Create a new handler
        handler = DataServices.getOrdersFromEvent(event, this);
    }

    @Override
    public void onSuccess(List<Order> result) {
    	Timber.d("OrderListEventHandler.onSuccess()");
        // The null check matters after cancel, which sets listener to null.
        if (listener != null) {
            listener.onOrderListEventRequestSuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
    	// The listener has no failure method, so a failed request is only written to the log here.
    	Timber.d("OrderListEventHandler.onFailure()" + throwable);

    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onOrderListEventRequestFinish();
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
        // Detaching the listener is permanent, because nothing in this class sets it again after
        // construction.
        listener = null;
    }

    @Override
    public void onProgress(Progress progress) {

    }
}
