/*
 * Loads the cart for the member from getMember() and delivers it as a Cart through the inherited
 * callback. It takes no constructor arguments.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.PendingResult;

public class TmCartDetailsAction extends TmCheckoutDataAction<Cart> {
    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().getCartDetails(getMember(), callback);
    }
}
