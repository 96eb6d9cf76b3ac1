/*
 * Checkout data action that loads the list of states for one country from the data manager.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.State;

import java.util.List;

public class TmRegionListAction extends TmCheckoutDataAction<List<State>> {
	
	/**
	 * Fixed by the constructor and passed to getRegions on each request.
	 */
	private Country country;
	
	public TmRegionListAction(Country country){
		this.country = country;
	}
	

    @Override
    protected PendingResult<List<State>> doRequest() throws DataOperationException {
        return getDataManager().getRegions(country, callback);
    }
    
}
