/*
 * Fetches the app settings document with a conditional GET from the preference bucket, using the
 * FILENAME parameter as the object path. buildHeaderMap adds an If-Modified-Since header, and
 * processData turns a 304 reply into a DataOperationException rather than a result. On any other
 * status the parent's processData builds the AppSettings object. That object is then stamped with
 * the reply's Last-Modified value, which a caller can send back on the next request.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.AppSettingsParser;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSettingsRequest extends AbstractS3Request<AppSettings> {
    private static Logger logger = LoggerFactory.getLogger( AppSettingsRequest.class );

    public AppSettingsRequest( Map<ParameterKey, Object> inParameters, DataCallback<AppSettings> inListener, S3ConfigParams inConfigParams ) throws DataOperationException {
        super( inParameters, inListener, inConfigParams );
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters( Map inParameters ) throws DataOperationException {
        // FILENAME must be present, and it must hold a String because getURIPathExtensions casts
        // it and uses it as the whole path extension.
        validateParameters( inParameters, new ParameterKey[] { ParameterKey.FILENAME } );
    }

    /**
     *
     * @return S3 bucket name
     */
    @Override
    protected String getURIPath() {
        return s3ConfigParams.getPrefBucket();
    }

    @Override
    protected String getURIPathExtensions(Map inParameters) {
        return (String)inParameters.get( ParameterKey.FILENAME );
    }

    /**
     *
     * @return AppSettingsParser is always tied to this object type
     */
    @Override
    protected Class getParserClass() {
        return AppSettingsParser.class;
    }

    @Override
    protected Map<String, String> buildHeaderMap( Map<ParameterKey, Object> inParameters ) throws DataOperationException {
        Map<String, String> headerMap = super.buildHeaderMap( inParameters );

        if ( inParameters.containsKey( ParameterKey.HEADER_IF_MODIFIED_SINCE ) ) {
            logger.debug( "AppSettingsRequest." + ParameterKey.HEADER_IF_MODIFIED_SINCE.name() + ":" + inParameters.get( ParameterKey.HEADER_IF_MODIFIED_SINCE ).toString() );

            // toString is used, so any object is accepted as the date, and its text is sent
            // unchanged.
            headerMap.put( "If-Modified-Since", inParameters.get( ParameterKey.HEADER_IF_MODIFIED_SINCE ).toString() );
        } else {
            // Without the parameter the header is still put, with an empty value.
            headerMap.put( "If-Modified-Since", "" );
        }

        return headerMap;
    }

    @Override
    protected AppSettings processData( HttpResponse inResponse ) throws ParseException, DataOperationException {
        int status = inResponse.getStatusLine().getStatusCode();

        if ( status == HttpStatus.SC_NOT_MODIFIED ) {
            logger.debug( "AppSettingsRequest.SC_NOT_MODIFIED" );

            String lastModifiedStored = "";

            HeaderIterator it = inResponse.headerIterator( "Last-Modified" );

            if ( it.hasNext() ) {
                lastModifiedStored = it.nextHeader().getValue();
                logger.debug( "AppSettingsRequest.Last-Modified:{}", lastModifiedStored );
            }

            // The error code becomes "304", and the wrapped HttpResponseException carries the
            // Last-Modified value as its message, or an empty string when the reply had none, so
            // callers can tell an unchanged file from a failure.
            DataOperationException dex = new DataOperationException( inResponse.getStatusLine().getReasonPhrase(), new HttpResponseException( status, lastModifiedStored ) );
            dex.setErrorCode( String.valueOf( status ) );

            throw dex;
        }

        AppSettings appSettings = super.processData( inResponse );

        // Only the first Last-Modified header is read, and without one setAppSettingsLastModified
        // is not called.
        HeaderIterator it = inResponse.headerIterator( "Last-Modified" );

        if ( it.hasNext() ) {
            String lastModifiedStored = it.nextHeader().getValue();
            logger.debug( "AppSettingsRequest.Last-Modified:" + lastModifiedStored );
            appSettings.setAppSettingsLastModified( lastModifiedStored );
        }

        return appSettings;
    }

}
