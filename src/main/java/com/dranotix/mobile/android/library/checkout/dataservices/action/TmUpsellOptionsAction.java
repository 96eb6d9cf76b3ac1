/*
 * Checkout data action that fetches the upsell items offered to the current member as a list, with
 * no input beyond the inherited member.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.UpsellCartItem;

import java.util.List;

public class TmUpsellOptionsAction extends TmCheckoutDataAction<List<UpsellCartItem>> {


    @Override
    protected PendingResult<List<UpsellCartItem>> doRequest() throws DataOperationException {
        return getDataManager().getUpsellOptions(getMember(), callback);
    }
}
