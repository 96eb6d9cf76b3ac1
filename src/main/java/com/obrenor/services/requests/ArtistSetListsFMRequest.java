/*
 * Searches setlists by artist name with a GET on search/setlists, sending only the artistName
 * query parameter, and parses the reply with ArtistSetListFMParser for a callback that takes
 * ArtistSetListFMData.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.setListFM.ArtistSetListFMData;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistSetListFMParser;

import java.util.Map;

public class ArtistSetListsFMRequest extends AbstractSetListFMRequest {

    public ArtistSetListsFMRequest( Map<ParameterKey, Object> inParameters, DataCallback<ArtistSetListFMData> inListener ) throws DataOperationException {
        super( inParameters, inListener );
    }

    @Override
    protected Class<ArtistSetListFMParser> getParserClass() {
        return ArtistSetListFMParser.class;
    }

    @Override
    protected void validateParameters( Map inParameters ) throws DataOperationException {
        // ARTIST_NAME must be present, because the query builder reads it without checking.
        validateParameters( inParameters, new ParameterKey[] {
                ParameterKey.ARTIST_NAME
        } );
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getQueryString( Map inParameters ) {
        // The parent's query string is not called, so the result is exactly artistName=<value>.
        // The value goes in through its toString form with no URL encoding, for example
        // artistName=Foo.
        StringBuilder queryStringBuilder = new StringBuilder();

        queryStringBuilder.append( "artistName=" );
        queryStringBuilder.append( inParameters.get( ParameterKey.ARTIST_NAME ) );

        return queryStringBuilder.toString();
    }

    @Override
    protected String getURIPathExtensions( Map inParameters ) {
        return "search/setlists";
    }

}
