/*
 * Loads one resale posting by id for the current member. The base-class device id goes with it,
 * and the result arrives through the inherited callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.resale.Posting;

public class GetMemberPostingAction extends TmAppDataAction<Posting> {

    private String postingId;

    public GetMemberPostingAction(String postingId) {
        this.postingId = postingId;
    }

    @Override
    protected PendingResult<Posting> doRequest() throws DataOperationException {
        // Both getMember and getDeviceId come from the base class at request time.
        return getDataManager()
                .getMemberPosting(postingId, getMember(), getDeviceId(), callback);
    }

}
