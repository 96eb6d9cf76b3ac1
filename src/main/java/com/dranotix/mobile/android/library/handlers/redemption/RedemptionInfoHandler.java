/*
 * Fetches redemption info for an order number and passes the resulting root object or error to one
 * listener. start registers this object as the callback with DataServicesCheckout and keeps the
 * returned handler for later cancelling. cancel also drops the listener, so any result that
 * arrives afterwards is discarded.
 */
package com.dranotix.mobile.android.library.handlers.redemption;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.redemption.RedemptionInfoRoot;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

public class RedemptionInfoHandler implements DataCallback<RedemptionInfoRoot> {

    private RedemptionInfoRequestListener listener;
    /**
     * Handle of the current info request. It is null until start and again after cancel.
     */
    private DataActionHandler<?> handler;

    public interface RedemptionInfoRequestListener {
        void onRedemptionInfoRequestSuccess(RedemptionInfoRoot redemptionInfoRoot);

        void onRedemptionInfoRequestFailed(Throwable throwable);
    }

    public RedemptionInfoHandler(RedemptionInfoRequestListener listener) {
        this.listener = listener;
    }

    public void start(String orderNumber) {
        // A repeated start cancels the previous request so that only one fetch stays tracked at a
        // time.
        if (handler != null) {
            handler.cancel();
        }

        handler = DataServicesCheckout.getTicketRedemptionInfo(orderNumber, this);
    }

    @Override
    public void onSuccess(RedemptionInfoRoot redemptionInfoRoot) {
        RedemptionInfoRequestListener current = listener;
        if (current != null) {
            current.onRedemptionInfoRequestSuccess(redemptionInfoRoot);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Copying to a local keeps the null check and the call on the same reference if cancel
        // runs in between.
        RedemptionInfoRequestListener current = listener;
        if (current != null) {
            current.onRedemptionInfoRequestFailed(throwable);
        }
    }

    @Override
    public void onProgress(Progress progress) {

    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
        listener = null;
    }

    @Override
    public void onFinish() {

    }
}
