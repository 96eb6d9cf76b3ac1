/*
 * Checks an offer code for a password-protected offer on one event, using the given ccpHost. The
 * three values pass unchanged to the data manager, and its response comes back through the shared
 * callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.pwProtectedOffer.ValidatePWProtectedOfferResponse;

public class ValidatePWProtectedOfferAction
    extends TmAppDataAction<ValidatePWProtectedOfferResponse>
{

    String eventId;
    String offerCode;
    String ccpHost;

    public ValidatePWProtectedOfferAction(String eventId, String offerCode, String ccpHost)
    {
        this.eventId = eventId;
        this.offerCode = offerCode;
        this.ccpHost = ccpHost;

    }

    @Override
    protected PendingResult<ValidatePWProtectedOfferResponse> doRequest()
        throws DataOperationException
    {
        return getDataManager()
                .validatePWProtectedOffer(eventId, offerCode, ccpHost, callback);
    }
}
