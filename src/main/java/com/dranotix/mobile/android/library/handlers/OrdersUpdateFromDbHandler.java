/*
 * Reads a member's saved events from the local database, keyed by the member's email and password,
 * and reports the list or the error to an OrdersUpdateFromDbListener. start cancels any request
 * still held first; cancel stops it and clears the reference.
 */
package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

public class OrdersUpdateFromDbHandler implements DataCallback<AdapterListEvent>{

    DataActionHandler handler;
    OrdersUpdateFromDbListener listener;

    public OrdersUpdateFromDbHandler(OrdersUpdateFromDbListener listener){
        this.listener = listener;
    }

    /**
     * member must not be null, since its email and password are read before any request is made.
     */
    public void start(Member member){
        // If a handler is already running
        if (handler != null) {
            // cancel the running handler
            cancel();
        }
        // Create a new handler
        handler = DataServices.getMyEventsFromDB(member.getEmail(), member.getPassword(), this);
    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(AdapterListEvent result) {

        listener.onOrdersUpdateFromDbSuccess(result);
    }

    @Override
    public void onFailure(Throwable throwable) {
        listener.onOrdersUpdateFromDbFailure(throwable);

    }

    /**
     * Nothing is reported on finish, because the listener interface has only success and failure
     * methods.
     */
    @Override
    public void onFinish() {

    }


    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
    }


    public interface OrdersUpdateFromDbListener {
        void onOrdersUpdateFromDbSuccess(AdapterListEvent result);

        void onOrdersUpdateFromDbFailure(Throwable error);
    }
}
