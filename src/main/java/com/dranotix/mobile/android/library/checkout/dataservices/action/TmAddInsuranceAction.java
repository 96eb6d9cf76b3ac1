/*
 * Adds insurance for the given purchases via addInsurance and returns a Cart through the inherited
 * callback. The member is read from getMember() when doRequest runs.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Purchases;

public class TmAddInsuranceAction extends TmCheckoutDataAction<Cart> {

    private Purchases purchases;

    public TmAddInsuranceAction(Purchases purchases) {

        this.purchases = purchases;
    }

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().addInsurance(getMember(), purchases, callback);
    }
}
