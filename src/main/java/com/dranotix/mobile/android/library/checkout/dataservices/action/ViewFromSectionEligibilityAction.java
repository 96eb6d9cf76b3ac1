/*
 * Checkout data action that asks the data manager whether the event whose ID was given at
 * construction is eligible for view-from-section, yielding a Boolean.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class ViewFromSectionEligibilityAction extends TmCheckoutDataAction<Boolean> {
	private String eventId;
	
	public ViewFromSectionEligibilityAction(String eventId) {
		this.eventId = eventId;
	}

	@Override
	protected PendingResult<Boolean> doRequest() throws DataOperationException {
		return getDataManager().getViewFromSectionEligibility(this.eventId, callback);
	}
}
