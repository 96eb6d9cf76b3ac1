/*
 * Packages a request to add a debit card. The member, card, postcode and certificate are captured
 * at construction and handed unchanged to the data manager's addDebitCard, together with the
 * inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.TAPCertificate;

public class AddDebitCardAction extends TmCheckoutDataAction<String> {
    private Member member;
    private PaymentCard instrument;
    private String postcode = "";
    private TAPCertificate cert;

    public AddDebitCardAction(Member member, PaymentCard instrument,
                              String postcode, TAPCertificate cert) {
        this.member = member;
        this.instrument = instrument;
        this.postcode = postcode;
        this.cert = cert;
    }


    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        // Uses the member passed in, not the inherited getMember().
        return getDataManager().addDebitCard(member, instrument, postcode, cert, callback);
    }
}
