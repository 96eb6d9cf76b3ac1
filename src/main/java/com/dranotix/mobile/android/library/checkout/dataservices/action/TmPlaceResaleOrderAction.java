/*
 * Checkout data action that places a resale order through the data manager and yields the Order.
 * It sends the member and payment instrument validations given at construction, along with the
 * inherited callback and the returnData flag.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.resale.PaymentInstrumentValidation;

import java.util.List;

public class TmPlaceResaleOrderAction extends TmCheckoutDataAction<Order> {

	/**
	 * Starts true and is package-private, so placeResaleOrder receives whatever value it holds
	 * when the request runs.
	 */
	boolean returnData = true;
	
	private Member member;
	private List<PaymentInstrumentValidation> validations;
	
	public TmPlaceResaleOrderAction(Member member, List<PaymentInstrumentValidation> validations) {
		this.member = member;
		this.validations = validations;
	}
	
    @Override
    protected PendingResult<Order> doRequest() throws DataOperationException {
        return getDataManager().placeResaleOrder(member, validations, callback, returnData);
    }
}
