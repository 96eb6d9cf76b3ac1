/*
 * Empties the resale cart of a member supplied explicitly and returns a Cart. Here returnData is
 * private and always true, unlike the package-private flag in the sibling actions.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

public class TmEmptyResaleCartAction extends TmCheckoutDataAction<Cart> {

    private Member member;
    private boolean returnData = true;

    public TmEmptyResaleCartAction(Member member) {
        this.member = member;

    }


    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().emptyResaleCart(member, callback, returnData);
    }
}
