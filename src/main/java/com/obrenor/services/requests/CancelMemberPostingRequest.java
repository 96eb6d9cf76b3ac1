/*
 * Deletes one member posting through the V2 endpoint without the service token, putting the
 * posting id in the path. The response body is ignored: processData logs the status code at debug
 * level and turns it into a Boolean for the callback.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CancelMemberPostingRequest extends AbstractTAPRequest<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(CancelMemberPostingRequest.class);

    public CancelMemberPostingRequest(Map<ParameterKey, Object> parameters, DataCallback<Boolean> callback)
            throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The posting id is concatenated without a cast, so any object type is accepted and
        // written out through its toString.
        return "member/postings/" + parameters.get(ParameterKey.POSTING_ID);
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // SOURCE_ID is checked alongside POSTING_ID even though only the posting id appears in the
        // path.
        validateParameters(parameters, new ParameterKey[] {ParameterKey.POSTING_ID, ParameterKey.SOURCE_ID});
    }
    
    @Override
    protected Boolean processData(HttpResponse httpResponse) throws ParseException, DataOperationException {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        logger.debug("==== START TAPGetTicketsRequest RESPONSE : ====");
        logger.debug("status code = {} ", statusCode);
        logger.debug("==== END TAPGetTicketsRequest RESPONSE : ====");
        
        // Only 200 OK counts as success here, unlike the cart cancellations in this package that
        // expect 204. Every other status, 204 included, returns false.
        if (statusCode == HttpStatus.SC_OK) {
            return true;
        }
        return false;   
    }

}
