/*
 * Submits an ACH account to the data manager's addAchAccount for a member given explicitly. It
 * combines a payment method with account and routing numbers and a certificate, and yields a
 * String.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.TAPCertificate;

public class TmAddAchAccountAction extends TmCheckoutDataAction<String> {
    private Member member;
    private PaymentMethod instrument;
    private String accountNumber;
    private String routingNumber;
    private TAPCertificate cert;

    public TmAddAchAccountAction(Member member, PaymentMethod instrument,
                                 String accountNumber, String routingNumber, TAPCertificate cert) {
        this.member = member;
        this.instrument = instrument;
        this.accountNumber = accountNumber;
        this.routingNumber = routingNumber;
        this.cert = cert;
    }


    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {

        // Argument order matters: the account number comes before the routing number, as in the
        // constructor. Both are Strings, so swapping them would still compile but would send the
        // wrong values.
        return getDataManager().addAchAccount(member, instrument, accountNumber,
                routingNumber, cert, callback);
    }
}
