package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Country;

import java.util.List;

/**
 * Loads the country list: from the database, or from the web service when the database has none.
 */
public class CountryListAction extends TmAppDataAction<List<Country>> {

    @Override
    protected PendingResult<List<Country>> doRequest() throws DataOperationException {
        return getDataManager().getCountries(getMember(), callback);
    }
}
