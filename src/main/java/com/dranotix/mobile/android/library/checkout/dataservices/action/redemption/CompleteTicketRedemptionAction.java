/*
 * Defines a checkout data action that completes a ticket redemption. It sends the redemption token
 * given at construction, with the current member, to the data manager and resolves to the
 * completed order number.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action.redemption;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.redemption.RedemptionCompleteOrderNumber;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCheckoutDataAction;

public class CompleteTicketRedemptionAction extends TmCheckoutDataAction<RedemptionCompleteOrderNumber> {
    String redemptionToken;

    public CompleteTicketRedemptionAction(String redemptionToken) {
        this.redemptionToken = redemptionToken;
    }

    @Override
    protected PendingResult<RedemptionCompleteOrderNumber> doRequest() throws DataOperationException {
        // The shared callback from the base action gets the result, and the returned PendingResult
        // tracks the request.
        return getDataManager().completeTicketRedemption(redemptionToken, getMember(), callback);
    }
}
