package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

/**
 * Cancels a ticket transfer, identified by order id and transfer token, sending them with the
 * inherited member, device id and callback; the pending result carries a Boolean.
 */
public class CancelTransferRequestAction extends TmAppDataAction<Boolean> {

    private String orderId;
    private String transferToken;

    public CancelTransferRequestAction(String orderId, String transferToken) {
        this.orderId = orderId;
        this.transferToken = transferToken;
    }

    @Override
    protected PendingResult<Boolean> doRequest () throws DataOperationException {
        return getDataManager ().cancelTicketTransferRequest ( orderId, transferToken, getMember(), getDeviceId(), callback );
    }
}
