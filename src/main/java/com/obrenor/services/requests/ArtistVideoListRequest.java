package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.model.Video;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistVideoListParser;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an artist's featured video list from the artist bucket.
 */
public class ArtistVideoListRequest extends AbstractS3Request<List<Video>> {
    private static Logger logger = LoggerFactory.getLogger( ArtistVideoListRequest.class );

    public ArtistVideoListRequest( Map<ParameterKey, Object> inParameters, DataCallback<List<Video>> inListener, S3ConfigParams inConfigParams ) throws DataOperationException {
        super( inParameters, inListener, inConfigParams );
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    /**
     * This method checks if the parameters map has the values required for
     * making a request.
     * - check that the artist id is present and, if it is a String, not empty
     * throws IllegalArgumentException when a check fails.
     * @param inParameters  type Map of
     *                      ParameterKey
     *                      Object
     * @throws DataOperationException
     */
    @Override
    protected void validateParameters( Map inParameters ) throws DataOperationException {
        String errorMessage = " .validateParameters(): ";
        String parameterConflict = "parameter ";

        // A null map is rejected before any lookup.
        if ( inParameters == null ) {
            throw new IllegalArgumentException( getClass().getSimpleName() +
                                       ".validateParameters(): parameters map is null." );
        }

        Object artistId = inParameters.get( ParameterKey.ARTIST_ID );

        // MUSICBRAINZ_ID is not consulted here, so a missing ARTIST_ID always fails.
        if ( artistId == null ) {
        	throw new IllegalArgumentException( getClass().getSimpleName() +
                                                errorMessage + "no " +
                                                ParameterKey.ARTIST_ID +
                                                "or " + ParameterKey.MUSICBRAINZ_ID +
                                                " exists in the parameter map." );

        } else if ( artistId instanceof String ) {
            if ( TmUtil.isEmpty( (String) artistId ) ) {
                throw new IllegalArgumentException( getClass().getSimpleName() +
                                               errorMessage +
                                               parameterConflict +
                                               ParameterKey.ARTIST_ID +
                                               " is empty." );
            }
        }
    }

    @Override
    protected String getURIPath() {
        // The artist bucket forms the path; the id and the file name follow as the extension.
        return s3ConfigParams.getArtistBucket();
    }

    /**
     * @param inParameters
     * @return value associated to artist_id id
     *
     * if:
     * <mainpath> + artist_id is available:
     *     <mainpath> + <artistId> + "/featuredvideos.json"
     *     -example artistId: 2909305
     */
    @Override
    protected String getURIPathExtensions( Map inParameters ) {
        // The id is converted to a String, and the extension carries no leading slash before it.
        return String.valueOf( inParameters.get( ParameterKey.ARTIST_ID ) ) + "/featuredvideos.json";
    }

    @Override
    protected Class getParserClass() {
        return ArtistVideoListParser.class;
    }
}
