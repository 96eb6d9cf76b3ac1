/*
 * Fetches a captcha with GET on security/captcha without the service token. CaptchaParser turns
 * the response into a Captcha, which is handed to the callback.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CaptchaParser;

import java.util.Map;

public class CaptchaRequest extends AbstractTAPRequest<Captcha> {

    public CaptchaRequest(Map parameters, DataCallback<Captcha> callback)
            throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // An empty key array is passed, so the base two-argument check still runs but names no
        // required parameter.
        validateParameters(parameters, new ParameterKey[0]);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return CaptchaParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "security/captcha";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }


}
