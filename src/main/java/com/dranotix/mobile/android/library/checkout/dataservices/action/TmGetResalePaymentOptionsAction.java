/*
 * Fetches CartPaymentOptions for a member supplied explicitly. The returnData flag, true unless
 * code in this package changes it, goes last to getResalePaymentOptions together with the
 * inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.resale.CartPaymentOptions;

public class TmGetResalePaymentOptionsAction extends TmCheckoutDataAction<CartPaymentOptions> {
    boolean returnData = true;
    private Member member;


    public TmGetResalePaymentOptionsAction(Member member) {
        this.member = member;
    }

    @Override
    protected PendingResult<CartPaymentOptions> doRequest() throws DataOperationException {
        return getDataManager().getResalePaymentOptions(member, callback, returnData);
    }
}
