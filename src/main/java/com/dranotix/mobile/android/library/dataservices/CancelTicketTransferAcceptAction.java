/*
 * Sends the cancel through the data manager with the member and device id read at request time;
 * the Boolean outcome goes to the callback that execute stored.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;


/**
 * Releases the cart opened to accept a ticket transfer.
 */
public class CancelTicketTransferAcceptAction extends TmAppDataAction<Boolean> {

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().cancelTicketTransferAcceptCart(getMember(), getDeviceId(), callback);
    }
}
