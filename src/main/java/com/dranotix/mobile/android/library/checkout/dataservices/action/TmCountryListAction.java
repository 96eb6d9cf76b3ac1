/*
 * Requests the country list for the member who is signed in when the request runs.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * Loads the list of countries (op 51) for the current member.
 */
public class TmCountryListAction extends TmCheckoutDataAction<List<Country>> {

    @Override
    protected PendingResult<List<Country>> doRequest() throws DataOperationException {
        // getMember is read only now and may be null, which the data manager receives unchanged.
        return getDataManager().getCountries(getMember(), callback);
    }
}
