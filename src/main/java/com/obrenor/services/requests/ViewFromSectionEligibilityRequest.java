/*
 * Asks whether an event is eligible for the section view feature with a GET on
 * "event/<id>/view/eligibility". The reply is parsed to a Boolean by
 * ViewFromSectionEligibilityParser, without the service token. Only EVENT_ID is required, and it
 * is the sole value used to build the path.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ViewFromSectionEligibilityParser;

import java.util.Map;

public class ViewFromSectionEligibilityRequest extends AbstractUwdTapRequest<Boolean> {

    private Map params;

    public ViewFromSectionEligibilityRequest(Map parameterMap, DataCallback<Boolean> callback) throws DataOperationException {
        super(parameterMap, callback);
        this.params = parameterMap;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        ParameterKey[] required = {ParameterKey.EVENT_ID};
        // The required check ensures the event id exists before getURIPathExtensions concatenates
        // it into the path.
        validateParameters(parameterMap, required);
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        // Event id "E7" gives "event/E7/view/eligibility".
        return "event/" + parameterMap.get(ParameterKey.EVENT_ID) + "/view/eligibility";
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return ViewFromSectionEligibilityParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
