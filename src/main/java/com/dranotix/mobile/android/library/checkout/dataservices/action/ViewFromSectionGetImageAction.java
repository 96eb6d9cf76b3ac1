/*
 * Checkout data action that requests view-from-section details for one seat and yields
 * VenueViewDetails. The seat is identified by event ID, section, row and seat strings fixed at
 * construction.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.resale.VenueViewDetails;

public class ViewFromSectionGetImageAction extends TmCheckoutDataAction<VenueViewDetails> {
	private String eventId;
	private String section;
	private String row;
	private String seat;
	
	public ViewFromSectionGetImageAction(String eventId, String section, String row, String seat) {
		this.eventId = eventId;
		this.section = section;
		this.row = row;
		this.seat = seat;
	}

	@Override
	protected PendingResult<VenueViewDetails> doRequest() throws DataOperationException {
		// Arguments go out from broadest to narrowest: event, section, row, seat.
		return getDataManager().getViewFromSectionImage(this.eventId, this.section, this.row, this.seat, callback);
	}
}
