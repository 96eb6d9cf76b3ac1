/*
 * Checkout data action that loads a Venue's details from the data manager by an id and a market
 * id, both fixed at construction.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Venue;

public class TmVenueDetailAction extends TmCheckoutDataAction<Venue> {
	private String id;
	private String marketid;
	
	public TmVenueDetailAction(String id, String marketid){
		this.id = id;
		this.marketid = marketid;
	}
	
    @Override
    protected PendingResult<Venue> doRequest() throws DataOperationException {
        // id is passed before marketid.
        return getDataManager().getVenueDetails(id, marketid, callback);
    }
}
