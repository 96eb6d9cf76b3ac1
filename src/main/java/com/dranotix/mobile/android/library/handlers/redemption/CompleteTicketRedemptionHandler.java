/*
 * Runs one ticket-redemption completion request for an order number and forwards its outcome to a
 * single listener. start passes this object to DataServicesCheckout as the callback and keeps the
 * returned handler, so a later start or cancel can stop the request in flight. After cancel the
 * listener is gone, and success or failure results are then ignored.
 */
package com.dranotix.mobile.android.library.handlers.redemption;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.redemption.RedemptionCompleteOrderNumber;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

public class CompleteTicketRedemptionHandler implements DataCallback<RedemptionCompleteOrderNumber> {

    private CompleteRedemptionRequestListener listener;
    /**
     * Handle of the request in flight. It is null before the first start and after cancel.
     */
    private DataActionHandler<?> handler;

    public interface CompleteRedemptionRequestListener {
        void onCompleteRedemptionRequestSuccess(RedemptionCompleteOrderNumber redemptionCompleteOrderNumber);

        void onCompleteRedemptionRequestFailed(Throwable throwable);
    }

    public CompleteTicketRedemptionHandler(CompleteRedemptionRequestListener listener) {
        this.listener = listener;
    }

    public void start(String orderNumber) {
        // Starting again cancels the earlier request first, so only the request for the latest
        // order number stays held here.
        if (handler != null) {
            handler.cancel();
        }

        handler = DataServicesCheckout.completeTicketRedemption(orderNumber, this);
    }

    @Override
    public void onSuccess(RedemptionCompleteOrderNumber redemptionCompleteOrderNumber) {
        // The field is read into a local once, so the null check and the call use the same
        // listener even if cancel clears the field.
        CompleteRedemptionRequestListener current = listener;
        if (current != null) {
            current.onCompleteRedemptionRequestSuccess(redemptionCompleteOrderNumber);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        CompleteRedemptionRequestListener current = listener;
        if (current != null) {
            current.onCompleteRedemptionRequestFailed(throwable);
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
