package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

/**
 * Cancels the member posting with the given id, sending it with the inherited member and device id
 * and the callback to the data manager; the pending result carries a Boolean.
 */
public class CancelMemberPostingAction extends TmAppDataAction<Boolean> {

    private String postingId;

    public CancelMemberPostingAction(String postingId) {
        this.postingId = postingId;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager ().cancelMemberPosting( postingId, getMember(), getDeviceId(), callback );
    }
}
