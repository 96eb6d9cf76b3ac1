/*
 * Lists delivery options for the offer in the cart with a GET, sending the service token and minor
 * version 1, and DeliveryOptionParser parses the response into a list. The path depends on the
 * host TAPWebService reports: the two hosts in the constants use a path without the event id, and
 * every other host embeds EVENT_ID.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DeliveryOptionParser;
import com.obrenor.services.tap.TAPWebService;

import java.util.List;
import java.util.Map;

public class DeliveryOptionsRequest extends AbstractTAPRequest<List<DeliveryOption>> {


    public DeliveryOptionsRequest(Map<ParameterKey, Object> parameters, DataCallback<List<DeliveryOption>> datacallback2) throws DataOperationException {
        super(parameters,datacallback2);
    }


    @Override
    protected boolean usesServiceToken() {
        return true;
    }


    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
       // Only LANGUAGE is required; EVENT_ID and IS_TRANSFER are read later without being checked.
       validateParameters(parameters, new ParameterKey[] {ParameterKey.LANGUAGE});
    }

    @Override
    protected String getQueryString(Map parameters) {
        // The value is concatenated as it is, so IS_TRANSFER true gives is_transfer=true and a
        // missing key gives is_transfer=null.
        return  "is_transfer=" + parameters.get(ParameterKey.IS_TRANSFER);
    }

    private static final String UK_INT_QA_HOST = "api-eupqa.ticketmaster.eu";
	private static final String UK_PROD_HOST = "api.ticketmaster.eu";
	
	@Override
	protected String getURIPathExtensions(Map parameterMap) {

		// UK hosts use a path without the event id
		if (TAPWebService.getURIHost().equals(UK_INT_QA_HOST) || 
				TAPWebService.getURIHost().equals(UK_PROD_HOST)) {
			
			return "cart/offer/deliveries";
			
		} else {
			
			// Event E1 gives cart/offer/E1/deliveries; the host match above is an exact string
			// comparison with equals.
			Object eventId = parameterMap.get(ParameterKey.EVENT_ID);
			return "cart/offer/" + eventId + "/deliveries";
			
		}
	}

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return DeliveryOptionParser.class;
    }
    
    @Override
    protected String getMinorVersion() {
    	return "1";
    }
}
