/*
 * Downloads the bounding-box list from the preference bucket, at the path given by
 * BOUNDING_BOXES_URL, as a conditional GET. The lastModified field links the two steps:
 * buildHeaderMap records the If-Modified-Since value it sends, and processData overwrites it with
 * the reply's Last-Modified header when one exists. A 304 reply is thrown as a
 * DataOperationException with error code "304". Otherwise the parent parses the list, and a list
 * that implements LastModifiedHeaderInformer receives the lastModified value.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.LastModifiedHeaderInformer;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.BoundingBoxesParser;
import com.obrenor.services.parsers.ParseException;

import java.util.List;
import java.util.Map;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoundingBoxesRequest extends AbstractS3Request<List<BoundingBox>> {

    private static Logger logger = LoggerFactory.getLogger( BoundingBoxesRequest.class.getSimpleName() );

    public BoundingBoxesRequest( Map<ParameterKey, Object> inParameters, DataCallback<List<BoundingBox>> inListener, S3ConfigParams inConfigParams ) throws DataOperationException {
        super( inParameters, inListener, inConfigParams );
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters( Map inParameters ) throws DataOperationException {
        validateParameters( inParameters, new ParameterKey[] { ParameterKey.BOUNDING_BOXES_URL } );
    }

    /**
     * @return S3 bucket name
     */
    @Override
    protected String getURIPath() {
        return s3ConfigParams.getPrefBucket();
    }

    @Override
    protected String getURIPathExtensions( Map inParameters ) {
        return ( String ) inParameters.get( ParameterKey.BOUNDING_BOXES_URL );
    }

    @Override
    protected Class getParserClass() {
        return BoundingBoxesParser.class;
    }

    /**
     * Starts empty and belongs to this request instance. What processData sees here depends on
     * buildHeaderMap having run first for the same request.
     */
    String lastModified = "";

    @Override
    protected Map<String, String> buildHeaderMap( Map<ParameterKey, Object> inParameters ) throws DataOperationException {
        Map<String, String> headerMap = super.buildHeaderMap( inParameters );

        if ( inParameters.containsKey( ParameterKey.HEADER_IF_MODIFIED_SINCE ) ) {
            logger.debug( "{} : {}", ParameterKey.HEADER_IF_MODIFIED_SINCE.name(), inParameters.get( ParameterKey.HEADER_IF_MODIFIED_SINCE ) );

            // The value sent is the parameter's toString form. When the parameter is absent the
            // header is still put, empty, and lastModified stays unchanged.
            headerMap.put( "If-Modified-Since", inParameters.get( ParameterKey.HEADER_IF_MODIFIED_SINCE ).toString() );

            lastModified = headerMap.get( "If-Modified-Since" );
        } else {
            headerMap.put( "If-Modified-Since", "" );
        }

        return headerMap;
    }

    @Override
    protected List<BoundingBox> processData( HttpResponse inResponse ) throws ParseException, DataOperationException {
        int status = inResponse.getStatusLine().getStatusCode();

        if ( status == HttpStatus.SC_NOT_MODIFIED ) {
            logger.debug( "SC_NOT_MODIFIED" );

            HeaderIterator it = inResponse.headerIterator( "Last-Modified" );

            if ( it.hasNext() ) {
                lastModified = it.nextHeader().getValue();
                logger.debug( "Last-Modified:{}", lastModified );
            }

            // If the 304 reply has no Last-Modified header, the exception carries the
            // If-Modified-Since value sent earlier, or an empty string when none was sent.
            DataOperationException dex = new DataOperationException( inResponse.getStatusLine().getReasonPhrase(), new HttpResponseException( status, lastModified ) );
            dex.setErrorCode( String.valueOf( status ) );

            throw dex;
        }

        List<BoundingBox> boundingBoxes = super.processData( inResponse );

        // Only lists that implement LastModifiedHeaderInformer get the date, and a plain list is
        // returned without it.
        if ( boundingBoxes instanceof LastModifiedHeaderInformer ) {
            HeaderIterator it = inResponse.headerIterator( "Last-Modified" );

            if ( it.hasNext() ) {
                // Without a Last-Modified header the list gets the date that was sent in
                // If-Modified-Since.
                lastModified = it.nextHeader().getValue();
            }

            ( (LastModifiedHeaderInformer) boundingBoxes ).setLastModified( lastModified );
        }

        return boundingBoxes;
    }
}
