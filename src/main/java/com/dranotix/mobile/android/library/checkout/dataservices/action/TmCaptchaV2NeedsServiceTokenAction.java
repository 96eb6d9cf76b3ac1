/*
 * Fetches a CaptchaV2 for one event via getCaptchaV2NeedsServiceToken. The only inputs are the
 * event id set at construction and the inherited callback, so no member is sent.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.PendingResult;

public class TmCaptchaV2NeedsServiceTokenAction extends TmCheckoutDataAction<CaptchaV2> {
    private String eventId;

    public TmCaptchaV2NeedsServiceTokenAction(String eventId) {
        this.eventId = eventId;
    }

    @Override
    protected PendingResult<CaptchaV2> doRequest() throws DataOperationException {
        return getDataManager().getCaptchaV2NeedsServiceToken(eventId, callback);
    }
}
