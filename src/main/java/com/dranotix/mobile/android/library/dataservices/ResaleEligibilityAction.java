/*
 * Asks the data manager whether resale is allowed for one event and returns a Boolean through the
 * shared callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class ResaleEligibilityAction
    extends TmAppDataAction<Boolean>
{

    private String eventId;
    /**
     * Defaults to true with the one-argument constructor and is passed unchanged to
     * getResaleEligibility.
     */
    private boolean callbackOnFail = true;

    public ResaleEligibilityAction(String eventId)
    {
       this.eventId = eventId;
    }

    public ResaleEligibilityAction(String eventId, boolean callbackOnFail)
    {
        this.eventId = eventId;
        this.callbackOnFail = callbackOnFail;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException
    {
        return getDataManager().getResaleEligibility(eventId, callback, callbackOnFail);
    }
}
