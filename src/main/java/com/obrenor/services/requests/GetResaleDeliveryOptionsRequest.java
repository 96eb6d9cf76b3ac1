/*
 * Lists the delivery options for a resale cart with a GET on the V2 TAP endpoint and parses the
 * reply into a list of DeliveryOption with ResaleDeliveryOptionsParser. The path joins the event
 * and region ids taken from the parameters. USERNAME and REGION_ID are the validated keys, and no
 * service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResaleDeliveryOptionsParser;

import java.util.List;
import java.util.Map;

public class GetResaleDeliveryOptionsRequest extends AbstractTAPRequest<List<DeliveryOption>> {

    public GetResaleDeliveryOptionsRequest(Map<ParameterKey, Object> parameters, DataCallback<List<DeliveryOption>> callback) throws DataOperationException {
        super(parameters, callback);
    }

    /**
     * @see AbstractHttpRequest#getMethod()
     */
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.REGION_ID});
    }

    /**
     * @see AbstractTAPRequest#getURIPathExtensions(Map)
     */
    protected String getURIPathExtensions(Map parameters) {
        // Example: EVENT_ID E1 and REGION_ID 5 give
        // member/resale/cart/availableDeliveryOptions/E1/region/5; string concatenation writes any
        // absent key as the text null.
        return "member/resale/cart/availableDeliveryOptions/" + parameters.get(ParameterKey.EVENT_ID) +"/region/" + parameters.get(ParameterKey.REGION_ID);
    }

    @Override
    protected AbstractTAPRequest.TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected Class getParserClass() {
        return ResaleDeliveryOptionsParser.class;
    }

    /**
     * @see AbstractTAPRequest#usesServiceToken()
     */
    protected boolean usesServiceToken() {
        return false;
    }
}
