/*
 * Defines a checkout data action that fetches redemption details for a token given at
 * construction. It sends the token and the current member to the data manager and resolves to a
 * RedemptionInfoRoot through the base action's callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action.redemption;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.redemption.RedemptionInfoRoot;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCheckoutDataAction;

public class TicketRedemptionInfoAction extends TmCheckoutDataAction<RedemptionInfoRoot> {
    String redemptionToken;

    public TicketRedemptionInfoAction(String redemptionToken) {
        this.redemptionToken = redemptionToken;
    }

    @Override
    protected PendingResult<RedemptionInfoRoot> doRequest() throws DataOperationException {
        return getDataManager().getRedemptionInfo(redemptionToken, getMember(), callback);
    }
}
