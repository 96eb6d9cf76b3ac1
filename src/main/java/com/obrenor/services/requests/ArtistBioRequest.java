/*
 * Requests one artist's details together with the biography section, as a GET on
 * artist/<id>?section=biography, without a service token, and parses the reply with
 * ArtistBioParser.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistBioParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ws call for pulling artist detail info w/biography
 */
public class ArtistBioRequest extends AbstractUwdTapRequest<Artist> {

    private static Logger logger = LoggerFactory.getLogger(ArtistBioRequest.class);

    public ArtistBioRequest(Map<ParameterKey, Object> inParameters, DataCallback<Artist> inListener) throws DataOperationException {
        super(inParameters, inListener);
    }

    protected void validateParameters(Map inParameters) throws DataOperationException {
        validateParameters(inParameters, new ParameterKey[] { ParameterKey.ARTIST_ID });
        // The value is cast to String, so ARTIST_ID must hold a String. An empty id is rejected
        // with IllegalArgumentException rather than DataOperationException.
        if (((String) inParameters.get(ParameterKey.ARTIST_ID)).length() == 0) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " .validateParameters(): no artist id exists in the parameter map.");
        }
    }

    @Override
    protected String getURIPathExtensions(Map inParameters) {
        // For ARTIST_ID "123" the extension is artist/123?section=biography. The query part rides
        // inside the path extension, and the id is appended as given, without encoding.
        StringBuilder requestStringBuilder = new StringBuilder();
        requestStringBuilder.append("artist/");
        requestStringBuilder.append(inParameters.get(ParameterKey.ARTIST_ID));
        requestStringBuilder.append("?section=biography");
        return requestStringBuilder.toString();
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return ArtistBioParser.class;
    }
}
