/*
 * Fetches an event's branding detail with a GET under the passbook-web/v1 path. Its scheme and
 * host come from the PASS_KIT_SERVICES_BASE_URL parameter rather than fixed values.
 * validateParameters parses that URL and stores its protocol and host in fields, which
 * getURIScheme and getURIHost then return. Those two therefore stay empty strings until validation
 * succeeds. The path extension names the event, or default in debug mode, and the region
 * abbreviation, and BrandingParser parses the reply.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.BrandingParser;
import com.dranotix.common.TmUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * App server call for branding detail
 */
public class BrandingDetailRequest extends AbstractIASRequest<BrandingDetail> {

    private static Logger logger = LoggerFactory.getLogger( BrandingDetailRequest.class );

    private String host = "";
    private String protocol = "";

    public BrandingDetailRequest( AppServerConfigParams inAppServerConfigParms, Map<ParameterKey, Object> inParameters, DataCallback<BrandingDetail> inListener ) throws DataOperationException {
        super( inAppServerConfigParms, inParameters, inListener );
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters( Map inParameters ) throws DataOperationException {
        // The parent's checks run first, and then EVENT_ID and the base URL must be present.
        super.validateParameters( inParameters );
        validateParameters( inParameters, new ParameterKey[] {
                ParameterKey.EVENT_ID,
                ParameterKey.PASS_KIT_SERVICES_BASE_URL
        } );

        // The cast requires the base URL to be a String.
        String passKitServicesBaseURL = ( String ) inParameters.get( ParameterKey.PASS_KIT_SERVICES_BASE_URL );

        if ( TmUtil.isEmpty( passKitServicesBaseURL ) ) {
            throw new DataOperationException( getClass().getSimpleName() + ".validateParameters(): PASS_KIT_SERVICES_BASE_URL is null." );
        } else {

            try {
                // Only the protocol and host are kept from the parsed URL, so any port or path it
                // holds is not used by this request.
                URL url = new URL( passKitServicesBaseURL );
                protocol = url.getProtocol();
                host = url.getHost();
            } catch ( MalformedURLException e ) {
                // A malformed URL is reported as a DataOperationException whose message includes
                // the offending value, and host and protocol keep their earlier values.
                throw new DataOperationException( getClass().getSimpleName() + ".validateParameters(): PASS_KIT_SERVICES_BASE_URL:" + passKitServicesBaseURL + " incorrect format." );
            }

        }
    }


    @Override
    protected String getURIScheme() {
        return protocol;
    }

    @Override
    protected String getURIHost() {
        return host;
    }

    @Override
    protected String getURIPathExtensions( Map inParameters ) {
        StringBuilder requestBuilder = new StringBuilder();

        requestBuilder.append( "event/" );
        // DEBUG must hold a Boolean, since it is cast and unboxed, and true puts default in place
        // of the event id. EVENT_ID 42 and REGION_ABBREV XY give event/42/branding/XY.
        if ( ( (Boolean) inParameters.get( ParameterKey.DEBUG ) ).booleanValue() ) {
            requestBuilder.append( "default" );
        } else
            requestBuilder.append( inParameters.get( ParameterKey.EVENT_ID ) );

        requestBuilder.append( "/branding/" );
        requestBuilder.append( inParameters.get( ParameterKey.REGION_ABBREV ) );

        return requestBuilder.toString();
    }

    @Override
    protected Class getParserClass() {
        return BrandingParser.class;
    }

    /**
     * @return the passbook-web/v1 path for the request
     */
    @Override
    protected String getURIPath() {
        return "passbook-web/v1";
    }
}
