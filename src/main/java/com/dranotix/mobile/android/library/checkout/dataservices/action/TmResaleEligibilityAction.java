/*
 * Checkout data action that asks the data manager whether the event, named by the ID given at
 * construction, is eligible for resale, yielding a Boolean.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class TmResaleEligibilityAction extends TmCheckoutDataAction<Boolean> {
	
	private String eventId;
	
	public TmResaleEligibilityAction(String eventId) {
		this.eventId = eventId;
	}

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().getResaleEligibility(eventId, callback);
    }
}
