/*
 * Checkout data action that submits a Captcha, together with the current member, to the data
 * manager for verification, yielding a String result.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.PendingResult;

public class TmVerifyCaptchaAction extends TmCheckoutDataAction<String> {
    private Captcha captcha;

    public TmVerifyCaptchaAction(Captcha captcha) {
        this.captcha = captcha;
    }

    @Override
    protected PendingResult<String> doRequest() throws DataOperationException {
        return getDataManager().verifyCaptcha(captcha, getMember(), callback);
    }
}
