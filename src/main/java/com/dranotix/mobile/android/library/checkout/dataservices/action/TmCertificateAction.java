/*
 * Retrieves a TAPCertificate from getCertificate, passing a boolean flag as the first argument.
 * The no-argument constructor leaves the flag false; the other constructor sets it explicitly.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.TAPCertificate;

public class TmCertificateAction extends TmCheckoutDataAction<TAPCertificate> {

    private boolean v2 = false;

    public TmCertificateAction() {
        this.v2 = false;
    }

    public TmCertificateAction(boolean v2) {
        this.v2 = v2;
    }

    @Override
    protected PendingResult<TAPCertificate> doRequest() throws DataOperationException {
        return getDataManager().getCertificate(v2, callback);
    }
}
