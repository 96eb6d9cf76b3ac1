/*
 * Checkout data action that sets a payment method for a given member and yields the updated Cart.
 * The call also carries a certificate, an amount and a cinRequired flag, all fixed at
 * construction.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.TAPCertificate;

public class TmSetPaymentAction extends TmCheckoutDataAction<Cart>{
	private PaymentMethod paymentMethod;
	/**
	 * Supplied by the caller rather than read from getMember(), unlike most actions in this
	 * package.
	 */
	private Member member;
	private TAPCertificate certificate;
	private double amount;
	private boolean cinRequired;
	
	public TmSetPaymentAction(Member member, PaymentMethod paymentMethod, TAPCertificate certificate, double amount, boolean cinRequired) {
		this.paymentMethod = paymentMethod;
		this.member = member;
		this.certificate = certificate;
		this.amount = amount;
		this.cinRequired = cinRequired;
	}
	

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        // Arguments go out in constructor order, member first, even though the fields are declared
        // with the payment method first.
        return getDataManager().setPaymentOption(this.member, this.paymentMethod,this.certificate, this.amount, this.cinRequired, callback);
    }

}
