/*
 * Fetches a list of DeliveryOption for an event id and passes isCartTransfer along to
 * getDeliveryOptions, with the member from getMember() at request time. Both fields are
 * package-private, so code in this package can change them before the request runs.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class TmDeliveryOptionsAction extends TmCheckoutDataAction<List<DeliveryOption>> {
    boolean isCartTransfer;
    String eventId;

    public TmDeliveryOptionsAction(boolean isCartTransfer, String eventId) {
        this.isCartTransfer = isCartTransfer;
        this.eventId = eventId;
    }

    @Override
    protected PendingResult<List<DeliveryOption>> doRequest() throws DataOperationException {
        return getDataManager().getDeliveryOptions(getMember(), isCartTransfer, eventId, callback);
    }
}
