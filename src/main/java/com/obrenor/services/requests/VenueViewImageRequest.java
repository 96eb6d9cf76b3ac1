/*
 * Requests view details for a place in an event's venue with a GET, parsed by
 * VenueViewImageParser, without the service token. Event id, section and the optional row and seat
 * are all placed in the path extension. EVENT_ID and SECTION are required.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.VenueViewDetails;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.VenueViewImageParser;

import java.util.Map;

public class VenueViewImageRequest extends AbstractUwdTapRequest<VenueViewDetails>{

    public VenueViewImageRequest(Map parameterMap, DataCallback<VenueViewDetails> callback)
            throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        ParameterKey[] required = {ParameterKey.EVENT_ID, ParameterKey.SECTION};
        validateParameters(parameterMap, required);
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        StringBuilder sb = new StringBuilder();
        // Event "E1", section "101" and row "C" give "event/E1/view?section=101&row=C".
        sb.append("event/").append(parameterMap.get(ParameterKey.EVENT_ID)).append("/view?");
        sb.append("section=")
        .append(parameterMap.get(ParameterKey.SECTION));
        // This tests for the key, not for a value, so a key mapped to null is appended as
        // "row=null"; the same holds for the seat below.
        if(parameterMap.containsKey(ParameterKey.ROW)) {
            sb.append("&")
            .append("row=")
            .append(parameterMap.get(ParameterKey.ROW));
        }
        if(parameterMap.containsKey(ParameterKey.SEAT_ID)) {
            sb.append("&")
            .append("seat=")
            .append(parameterMap.get(ParameterKey.SEAT_ID));
        }
        return sb.toString();
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return VenueViewImageParser.class;
    }
    
    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
