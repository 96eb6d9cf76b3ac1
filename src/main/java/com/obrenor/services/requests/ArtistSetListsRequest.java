package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.model.SetList;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistSetListsParser;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an artist's setlists as a JSON index from the setlist bucket, keyed by artist id or
 * MusicBrainz id.
 */
public class ArtistSetListsRequest extends AbstractS3Request<List<SetList>> {
    private static Logger logger = LoggerFactory.getLogger( ArtistSetListsRequest.class );

    public ArtistSetListsRequest( Map<ParameterKey, Object> inParameters, DataCallback<List<SetList>> inListener, S3ConfigParams inConfigParams ) throws DataOperationException {
        super( inParameters, inListener, inConfigParams );
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    /**
     * This method checks if the parameters map has the values required for
     * making a request.
     * - check that the artist id, or musicbrainz String is present
     * When one of these Strings is present the string is checked for empty.
     * then moves to next string and checks for null.
     * throws IllegalArgumentException when null is encountered.
     * @param inParameters  type Map of
     *                      ParameterKey
     *                      Object
     * @throws DataOperationException
     */
    @Override
    protected void validateParameters( Map inParameters ) throws DataOperationException {
        String errorMessage = " .validateParameters(): ";
        String parameterConflict = "parameter ";

        // A null map is rejected first, before any lookup could throw NullPointerException.
        if ( inParameters == null ) {
            throw new IllegalArgumentException( getClass().getSimpleName() +
                                       ".validateParameters(): parameters map is null." );
        }

        Object artistId = inParameters.get( ParameterKey.ARTIST_ID );

        // ARTIST_ID takes precedence, and MUSICBRAINZ_ID is read only when ARTIST_ID is null.
        // Values that are not Strings pass without the emptiness check.
        if ( artistId == null ) {

            Object musicbrainzId = inParameters.get( ParameterKey.MUSICBRAINZ_ID );

            if ( musicbrainzId == null ) {
                throw new IllegalArgumentException( getClass().getSimpleName() +
                                                 errorMessage + "no " +
                                                 ParameterKey.ARTIST_ID +
                                                 "or " + ParameterKey.MUSICBRAINZ_ID +
                                                 " exists in the parameter map." );
            } else if ( musicbrainzId instanceof String ) {

                if ( TmUtil.isEmpty( (String) musicbrainzId ) ) {
                    throw new IllegalArgumentException( getClass().getSimpleName() +
                                                        errorMessage +
                                                        parameterConflict +
                                                        ParameterKey.MUSICBRAINZ_ID +
                                                        " is empty." );
                }
            }

        } else if ( artistId instanceof String ) {

            // An empty ARTIST_ID is rejected even when MUSICBRAINZ_ID is set. So the MusicBrainz
            // fallback in getURIPathExtensions applies only when ARTIST_ID is absent.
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
        return s3ConfigParams.getSetlistBucket();
    }

    /**
     * -Concatenates the final URI path with the artist id
     * @param inParameters
     * @return value associated to artist_id if available, otherwise value associated
     * to musicbrainz_id
     *
     * if:
     * <mainpath> + artist_id is available:
     *     <mainpath> + "tapindex/" + artist_id + ".json"
     *     -example artist_id: 2909305
     * else:
     *     <mainpath> + "mbindex/" + musicbrainz_id + ".json"
     *     -example musicbrainz_id: 650e7db6-b795-4eb5-a702-5ea2fc46c848
     *
     */
    @Override
    protected String getURIPathExtensions( Map inParameters ) {
        // Both ids are converted to String here, so non-String values that passed validation are
        // accepted.
        String artistId = asString( inParameters.get( ParameterKey.ARTIST_ID ) );

        boolean artistIdAvailable = !TmUtil.isEmpty( artistId );

        //default to artist_id
        String elementValue = artistId;

        if ( !artistIdAvailable ) {
            //get musicbrainz_id if artist_id is not available
            elementValue = asString( inParameters.get( ParameterKey.MUSICBRAINZ_ID ) );
        }

        StringBuilder requestStringBuilder = new StringBuilder();
        // The prefix and the id always come from the same branch. MusicBrainz id "abc" with no
        // artist id gives "mbindex/abc.json".
        requestStringBuilder.append( artistIdAvailable ? "tapindex/" : "mbindex/" );
        requestStringBuilder.append( elementValue );
        requestStringBuilder.append( ".json" );

        return requestStringBuilder.toString();
    }

    private static String asString( Object inValue ) {
        return inValue == null ? null : String.valueOf( inValue );
    }

    @Override
    protected Class getParserClass() {
        return ArtistSetListsParser.class;
    }
}
