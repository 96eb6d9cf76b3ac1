/*
 * Requests a market identifier for a location and parses the reply with the market id parser.
 * Whichever of latitude, longitude, postal code and country id are supplied are sent as query
 * parameters. No parameter is required, and no service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.MarketId;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MarketIdParser;

import java.util.Map;

public class MarketIdRequest extends AbstractUwdTapRequest<MarketId> {
	
	
	public MarketIdRequest(Map<ParameterKey, Object> parameters, DataCallback<MarketId> callback) throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * No key is checked, so any combination of the location values, including none at all, is
	 * accepted.
	 */
	@Override
	protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
	}
	
	@Override
	protected String getQueryString(Map<ParameterKey, Object> parameters){
        StringBuilder builder = new StringBuilder();
        if (parameters.get(ParameterKey.LAT) != null) {
            // Each value is preceded by "&" only when something is already in the builder. Values
            // are sent through toString() without encoding.
            if(builder.length()>0){
                builder.append("&");
            }
            builder.append("lat="+(parameters.get(ParameterKey.LAT)).toString());
        }
        if (parameters.get(ParameterKey.LONG) != null) {
            if(builder.length()>0){
                builder.append("&");
            }
            builder.append("long="+(parameters.get(ParameterKey.LONG)).toString());
        }
        if (parameters.get(ParameterKey.POSTCODE) != null) {
            if(builder.length()>0){
                builder.append("&");
            }
            builder.append("postal_code="+(parameters.get(ParameterKey.POSTCODE)).toString());
        }
        if (parameters.get(ParameterKey.COUNTRY_ID) != null) {
            if(builder.length()>0){
                builder.append("&");
            }
            builder.append("country_id="+(parameters.get(ParameterKey.COUNTRY_ID)).toString());
        }
        // The superclass query is appended after one more "&": LAT 51.5 and POSTCODE "N1" give
        // "lat=51.5&postal_code=N1&" followed by the base query.
        builder.append("&"+super.getQueryString(parameters));

		return builder.toString();
	}

	@Override
	public RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected Class getParserClass() {
		return MarketIdParser.class;
	}

	@Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
		return "market";
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}

}
