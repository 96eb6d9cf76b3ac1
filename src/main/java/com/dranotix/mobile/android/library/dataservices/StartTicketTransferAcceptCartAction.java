package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Cart;

/**
 * Opens the cart that holds the transferred tickets until the transfer is accepted.
 */
public class StartTicketTransferAcceptCartAction extends TmAppDataAction<Cart> {
    /** The transfer token of the offer being accepted. */
    private String offerId;

    public StartTicketTransferAcceptCartAction(String offerId) {
        this.offerId = offerId;
    }

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().startTicketTransferAcceptCart(offerId, getMember(), getDeviceId(), callback);
    }
}
