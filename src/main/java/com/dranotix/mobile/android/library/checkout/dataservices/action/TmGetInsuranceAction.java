/*
 * Loads Insurance for the member from getMember() through getInsurance and delivers it via the
 * inherited callback; no constructor inputs are needed.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PendingResult;

public class TmGetInsuranceAction extends TmCheckoutDataAction<Insurance> {
    @Override
    protected PendingResult<Insurance> doRequest() throws DataOperationException {
        return getDataManager().getInsurance(getMember(), callback);
    }
}
