/*
 * Deletes a debit card by its id for a member supplied explicitly instead of the inherited
 * getMember(), and reports a String result through the inherited callback when doRequest runs.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

public class DeleteDebitCardAction extends TmCheckoutDataAction<String> {
    private Member member;
    private String debitId = "";


    public DeleteDebitCardAction(Member member, String debitId) {
        this.member = member;
        this.debitId = debitId;
    }

    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        return getDataManager().deleteDebitCard(member, debitId, callback);
    }
}
