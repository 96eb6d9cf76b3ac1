/*
 * Requests one artist's details as a GET on artist/<id>, without a service token, and parses the
 * reply with ArtistDetailParser.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistDetailParser;

import java.util.Map;

public class ArtistDetailRequest extends AbstractUwdTapRequest<Artist> {

    public ArtistDetailRequest(Map<ParameterKey, Object> inParameters, DataCallback<Artist> inListener) throws DataOperationException {
        super(inParameters, inListener);
    }

    protected void validateParameters(Map inParameters) throws DataOperationException {
        // Only the presence of ARTIST_ID is checked here, and no check for an empty value follows.
        validateParameters(inParameters, new ParameterKey[] { ParameterKey.ARTIST_ID});
    }

    @Override
    protected String getURIPathExtensions(Map inParameters) {
        // For ARTIST_ID 123 the extension is artist/123. append takes any object, so the id need
        // not be a String.
        StringBuilder requestStringBuilder = new StringBuilder();
        requestStringBuilder.append("artist/");
        requestStringBuilder.append(inParameters.get(ParameterKey.ARTIST_ID));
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
        return ArtistDetailParser.class;
    }

}
