/*
 * Checkout data action typed to a Cart that records a member at construction and carries a
 * returnData flag that starts as true.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

public class TmPersistResaleCartAction extends TmCheckoutDataAction<Cart> {

	/**
	 * Package-private, so classes in this package can change it.
	 */
	boolean returnData = true;
	
	private Member member;
	
	public TmPersistResaleCartAction(Member member) {
		this.member = member;
	}
	
    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return null;
    }
}
