/*
 * Fetches a list of CreditCard entries for the country given at construction and the member from
 * getMember(). The country field is final, so one instance always queries the same country.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.CreditCard;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class TmCreditCardTypesAction extends TmCheckoutDataAction<List<CreditCard>> {
    private final Country country;

    public TmCreditCardTypesAction(Country country) {
        this.country = country;
    }


    @Override
    protected PendingResult<List<CreditCard>> doRequest() throws DataOperationException {
        return getDataManager().getCreditCardTypes(getMember(), country, callback);
    }
}
