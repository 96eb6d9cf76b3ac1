package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.dranotix.common.TmUtil;

/**
 * Subscribes this device to the inbox list. The subscriber key is the hashed user id, or the
 * email address when there is no hash.
 */
public class ETSubscribeInobxAction extends TmAppDataAction<ETTrackParserResponse> {
    private String authToken;
    private String listId;
    private String emailAddress;
    private String userIdHash;

    public ETSubscribeInobxAction(String authToken, String listId, String emailAddress, String userIdHash) {
        this.authToken = authToken;
        this.listId = listId;
        this.emailAddress = emailAddress;
        this.userIdHash = userIdHash;
    }

    @Override
    protected PendingResult<ETTrackParserResponse> doRequest() throws DataOperationException {
        String subscriberKey = TmUtil.isEmpty(userIdHash) ? emailAddress : userIdHash;
        return getDataManager().subscribeInbox(listId, authToken, subscriberKey, getDeviceId(), callback);
    }
}
