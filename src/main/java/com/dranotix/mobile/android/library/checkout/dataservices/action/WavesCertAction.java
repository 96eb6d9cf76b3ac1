/*
 * Checkout data action that fetches a payment certificate string for the current member, taking no
 * constructor input.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class WavesCertAction extends TmCheckoutDataAction<String> {
	@Override
	protected PendingResult<String> doRequest() throws DataOperationException {
		return getDataManager().getWavesPaymentCertificate(getMember(), callback);
	}

}
