/*
 * Sets the resale delivery method by id for a member supplied explicitly, and returns a Cart
 * through the inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

public class TmAddResaleDeliveryMethodAction extends TmCheckoutDataAction<Cart> {
    /**
     * Package-private, and true unless code in this package changes it. It is passed as the last
     * argument to addResaleDeliveryMethod.
     */
    boolean returnData = true;
    private Member member;
    private String deliveryMethodId;

    public TmAddResaleDeliveryMethodAction(Member member, String deliveryMethodId) {
        this.member = member;
        this.deliveryMethodId = deliveryMethodId;
    }

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().addResaleDeliveryMethod(member, deliveryMethodId, callback, returnData);
    }
}
