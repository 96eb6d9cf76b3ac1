/*
 * Sends a payment instrument id, an amount and a currency to addResalePaymentMethod for a member
 * supplied explicitly, and yields a Cart.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

public class TmAddResalePaymentMethodAction extends TmCheckoutDataAction<Cart> {
    boolean returnData = true;
    private Member member;
    private String paymentInstrumentId;
    /**
     * Held as a double and passed straight through alongside the currency; this class does no
     * rounding or conversion.
     */
    private double amount;
    private String currency;

    public TmAddResalePaymentMethodAction(Member member, String paymentInstrumentId, double amount, String currency) {
        this.member = member;
        this.paymentInstrumentId = paymentInstrumentId;
        this.amount = amount;
        this.currency = currency;
    }

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().addResalePaymentMethod(member, paymentInstrumentId, amount, currency, callback, returnData);
    }
}
