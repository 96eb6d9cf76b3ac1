/*
 * Builds the OkHttp POST request that asks a SOAP auth token service for a token, using this
 * installation's id as the uuid. The constructor captures the endpoint, the base URL used in the
 * envelope's tns namespace, and the installation id. getAuthRequest wraps the envelope from
 * getPostBody in an XML body and adds the SOAPAction and Content-Type headers.
 */
package com.dranotix.voltron.internal.security;

import com.dranotix.voltron.Voltron;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AuthRequestHelper {

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String SOAP_ACTION = "SOAPAction";
    private static final MediaType MEDIA_TYPE_XML = MediaType.parse("text/xml; charset=utf-8");
    private static final String METHOD_NAME = "generateAuthToken";
    private static final String CONTENT_VALUE = "text/xml; charset=utf-8";
    /**
     * The header names the generateAuthToken operation through METHOD_NAME, but the body element
     * in getPostBody is written out literally, so renaming one does not rename the other.
     */
    private static final String SOAP_VALUE = "urn:ticketmaster:authtokenservice#" + METHOD_NAME;
    private final String authEndpoint;
    private final String authBase;
    private final String deviceId;

    public AuthRequestHelper(String authEndpoint, String authBase) {
        this.authEndpoint = authEndpoint;
        this.authBase = authBase;
        // The id is read once here, so every request from this instance carries the same uuid.
        this.deviceId = Voltron.getInstallationId();
    }

    public Request getAuthRequest() {
        final RequestBody body = RequestBody.create(MEDIA_TYPE_XML, getPostBody());
        return new Request.Builder()
                .url(authEndpoint)
                .addHeader(SOAP_ACTION, SOAP_VALUE)
                .addHeader(CONTENT_TYPE, CONTENT_VALUE)
                .post(body)
                .build();
    }

    private String getPostBody() {
        // authBase and deviceId are inserted as they are, with no XML escaping, and the protocol
        // version in the body is fixed at 2.1.1.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:tns=\"" + authBase + "/wsdl/auth_token_service.wsdl\">"
                + "<soap:Body>"
                + "<generateAuthToken>"
                + "<authTokenProtocolVersion>2.1.1</authTokenProtocolVersion>"
                + "<uuid>" + deviceId + "</uuid>"
                + "</generateAuthToken>"
                + "</soap:Body>"
                + "</soap:Envelope>";
    }
}
