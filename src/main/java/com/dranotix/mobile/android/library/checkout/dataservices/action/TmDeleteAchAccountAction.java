/*
 * Deletes an ACH account by id for a member supplied explicitly instead of getMember(), and
 * returns a String result through the inherited callback when doRequest runs.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

public class TmDeleteAchAccountAction extends TmCheckoutDataAction<String> {
    private Member member;
    private String achId;


    public TmDeleteAchAccountAction(Member member, String achId) {
        this.member = member;
        this.achId = achId;
    }

    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        return getDataManager().deleteAchAccount(member, achId, callback);
    }
}
