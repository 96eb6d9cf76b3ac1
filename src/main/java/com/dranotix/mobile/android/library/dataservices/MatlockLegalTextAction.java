/*
 * Action that asks the data manager for Matlock legal text for one event and ticket type, handing
 * it the inherited callback so the text reaches whoever started the action.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

/**
 * This action fetches Matlock legal text
 */
public class MatlockLegalTextAction extends TmAppDataAction<String> {
	String eventId, ticketTypeId;

	public MatlockLegalTextAction(String eventId, String ticketTypeId) {
		this.eventId = eventId;
		this.ticketTypeId = ticketTypeId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PendingResult<String> doRequest()
			throws DataOperationException {

		return getDataManager().getMatlockLegalText(eventId, ticketTypeId,
				callback);
	}

}
