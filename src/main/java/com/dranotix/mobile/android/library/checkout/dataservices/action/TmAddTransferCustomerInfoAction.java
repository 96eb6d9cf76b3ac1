package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Recipient;

/**
 * Sends the transfer recipient's details. A null recipient makes the data manager throw when the
 * request runs.
 */
public class TmAddTransferCustomerInfoAction extends TmCheckoutDataAction<Boolean> {

    private Recipient recipient;

    public TmAddTransferCustomerInfoAction(Recipient recipient) {
        this.recipient = recipient;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().addTransferCustomerInfo(recipient, callback);
    }
}
