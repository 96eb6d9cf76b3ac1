package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Order;

/**
 * Completes the acceptance of a ticket transfer; the accepted tickets arrive as an order.
 */
public class CompleteTicketTransferAcceptAction extends TmAppDataAction<Order> {
    /** The transfer token of the offer being accepted. */
    private String offerId;

    public CompleteTicketTransferAcceptAction(String offerId) {
        this.offerId = offerId;
    }

    @Override
    protected PendingResult<Order> doRequest() throws DataOperationException {
        return getDataManager().completeTicketTransferAcceptCart(offerId, getMember(), getDeviceId(), callback);
    }
}
