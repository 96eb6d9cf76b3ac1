/*
 * Adds a voucher to the member's cart. The voucher id is fixed at construction, and the member
 * comes from the inherited getMember() when the request runs.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class AddVoucherToCartAction extends TmCheckoutDataAction<Boolean> {

    private String voucherId = "";

    public AddVoucherToCartAction(String voucherId) {
        this.voucherId = voucherId;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().addVoucherToCart(getMember(), voucherId, callback);
    }
}
