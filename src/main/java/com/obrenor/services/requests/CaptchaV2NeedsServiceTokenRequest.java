/*
 * Asks the V2 captcha/required endpoint, by GET and without the service token, whether a captcha
 * is needed. CaptchaV2RequiredParser maps the answer to CaptchaV2. The query string depends on
 * whether an event id was supplied.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CaptchaV2RequiredParser;

import java.util.Map;

public class CaptchaV2NeedsServiceTokenRequest extends AbstractTAPRequest<CaptchaV2> {

    public CaptchaV2NeedsServiceTokenRequest(Map parameters, DataCallback<CaptchaV2> callback)
            throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // No required
        validateParameters(parameters, new ParameterKey[0]);

    }

    @Override
    protected String getQueryString(Map parameters) {
        String search;
        // When EVENT_ID is present, the query is only event_id=<value>, for example event_id=123,
        // and the base class query is dropped entirely. Otherwise the base query string is used
        // unchanged.
        if(parameters.containsKey(ParameterKey.EVENT_ID)){
            search = "event_id=" +  parameters.get(ParameterKey.EVENT_ID);
        }else{
            search = super.getQueryString(parameters);
        }
        return search;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected Class getParserClass() {
        return CaptchaV2RequiredParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "captcha/required";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
