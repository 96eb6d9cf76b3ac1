/*
 * Checkout data action that submits a CaptchaV2 for verification. Unlike the Captcha action, it
 * sends no member, only the captcha and the callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.PendingResult;

public class TmVerifyCaptchaV2Action extends TmCheckoutDataAction<String> {
	private CaptchaV2 captcha;

    public TmVerifyCaptchaV2Action(CaptchaV2 captcha) {
        this.captcha = captcha;
    }

    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        return getDataManager().verifyCaptchaV2(captcha, callback);
    }
}
