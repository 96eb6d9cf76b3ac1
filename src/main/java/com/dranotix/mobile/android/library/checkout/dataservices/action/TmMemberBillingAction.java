/*
 * Checkout data action that asks the data manager for the current member's billing options as a
 * list of payment methods, handing over the inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class TmMemberBillingAction extends TmCheckoutDataAction<List<PaymentMethod>> {

    @Override
    protected PendingResult<List<PaymentMethod>> doRequest() throws DataOperationException {
        return getDataManager().getMemberBillingOptions(getMember(), callback);
    }

}
