/*
 * Asks the V2 endpoint whether an event allows resale, as a GET to
 * events/{EVENT_ID}/eligibilities/resale whose reply ResaleEligibilityParser turns into a Boolean.
 * EVENT_ID is the only required parameter, and the call is sent with a service token.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResaleEligibilityParser;

import java.util.Map;

public class ResaleEligibilityRequest extends AbstractTAPRequest<Boolean> {

    public ResaleEligibilityRequest(Map<ParameterKey, Object> params, DataCallback<Boolean> cb) throws DataOperationException {
        super(params, cb);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void validateParameters(Map params) throws DataOperationException {
        validateParameters(params, new ParameterKey[]{
                ParameterKey.EVENT_ID
        });
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected String getURIPathExtensions(Map params) {
        // EVENT_ID 42 gives events/42/eligibilities/resale.
        return new StringBuffer()
                .append("events/")
                .append(params.get(ParameterKey.EVENT_ID))
                .append("/eligibilities/resale")
                .toString();
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected Class getParserClass() {
        return ResaleEligibilityParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }
}
