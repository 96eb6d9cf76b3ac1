package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.FetchOAuthListener;
import com.dranotix.android.shared.FetchOAuthTask;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.voltron.Identity;

import timber.log.Timber;

/**
 * Fetches the member's events from the server. If no OAuth token is held, it obtains one first.
 */
public class OrdersUpdateEventsFromServerHandler implements
        DataCallback<AdapterListEvent> {

    public interface OrdersUpdateFromServerListenter {
        public void onOrdersFromServerSuccess(AdapterListEvent result);

        public void onOrdersFromServerFailure(Throwable error);

        public void onOrdersFromServerFinish();
    }

    ;

    /**
     * Every callback calls this listener directly, so it must not be null.
     */
    OrdersUpdateFromServerListenter listenter;

    DataActionHandler handler;

    private Object pendingOAuth;

    public OrdersUpdateEventsFromServerHandler(
            OrdersUpdateFromServerListenter listener) {
        this.listenter = listener;
    }

    public void start(final Member member) {

        // Without an OAuth token, 'fetchOauthBeforeOrders' starts an OAuth task
        // first. Its success and failure callbacks both call fetchMyOrders(),
        // which then fetches the events from the server.
        if (Identity.getInstance().getCurrentOauthString() == null) {
            // On this path a running request is not cancelled until the OAuth task finishes and
            // fetchMyOrders runs.
            fetchOauthBeforeOrders(member);
        } else {
            // If a handler is already running
            if (handler != null) {
                // cancel the running handler
                cancel();
            }
            handler = DataServices.getMyEventsFromServer(member, this);
        }
    }

    /*
     * Fetch oauth first, then fetch orders
     */
    private void fetchOauthBeforeOrders(final Member member) {
        final Object token = new Object();
        pendingOAuth = token;

        // Both outcomes issue the orders request, so a failed OAuth fetch still leads to server
        // callbacks rather than silence.
        new FetchOAuthTask(new FetchOAuthListener() {
            /*
             * If successful, call fetchMyOrders
             */
            @Override
            public void onOAuthFetched() {
                // Start the orderHandler after getting OAuth.
                fetchMyOrders();
            }

            /*
             * If unsuccessful, try calling fetchMyOrders anyway, maybe it will
             * work.
             */
            @Override
            public void onOAuthFailure() {
                // If OAuth failed, try anyway.
                fetchMyOrders();
            }

            // Checks the handler again because start() may have set one while the token was being
            // fetched.
            private void fetchMyOrders() {
                if (pendingOAuth != token) {
                    return;
                }
                // If a handler is already running
                if (handler != null) {
                    // cancel the running handler
                    cancel();
                }
                handler = DataServices.getMyEventsFromServer(member,
                        OrdersUpdateEventsFromServerHandler.this);
            }
        }, getClass().getSimpleName()).execute();

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(AdapterListEvent result) {
        // A null result is dropped and the listener gets no success call.
        if (result != null) {
            Timber.i("UpdateMyEventsHandler.onSuccess has   results." + result.getList().size());
            listenter.onOrdersFromServerSuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        listenter.onOrdersFromServerFailure(throwable);
    }

    @Override
    public void onFinish() {
        listenter.onOrdersFromServerFinish();
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
        pendingOAuth = null;
    }
}
