/*
 * Fetches a Captcha through getCaptcha, passing only the inherited callback and no member or other
 * input.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.PendingResult;

public class TmCaptchaAction extends TmCheckoutDataAction<Captcha> {
    @Override
    protected PendingResult<Captcha> doRequest() throws DataOperationException {
        return getDataManager().getCaptcha(callback);
    }
}
