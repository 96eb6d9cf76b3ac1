/*
 * Cancels the cart of the member from getMember() and reports a Boolean through the inherited
 * callback; it takes no constructor arguments.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class TmCancelCartAction extends TmCheckoutDataAction<Boolean> {


    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().cancelCart(getMember(), callback);
    }
}
