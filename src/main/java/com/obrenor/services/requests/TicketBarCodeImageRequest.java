/*
 * Fetches a barcode image with a GET to whatever URL arrives under BAR_CODE_URL and hands the
 * bytes back as a ByteArrayInputStream through ImageByteParser. validateParameters parses that URL
 * into barCodeURI, and the scheme, host and path getters read it back, so they can only run after
 * validation has succeeded. getQueryString adds its own query with the barcode type and
 * dimensions. No service token is sent.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ImageByteParser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Retrieves a barcode for a specific ticket
 */
public class TicketBarCodeImageRequest extends AbstractTAPRequest<ByteArrayInputStream> {

    /**
     * Set only in validateParameters; getURIScheme, getURIHost and getPathURL dereference it and
     * would throw NullPointerException if validation had not run first.
     */
    private URI barCodeURI;
    private String barCodeUrl;

    public TicketBarCodeImageRequest(Map parameters, DataCallback<ByteArrayInputStream> callback)
            throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[]{ParameterKey.BAR_CODE_TYPE, ParameterKey.BAR_CODE_URL});
        barCodeUrl = (String) parameters.get(ParameterKey.BAR_CODE_URL);
        try {
            barCodeURI = new URI(barCodeUrl);
        } catch (URISyntaxException e) {
            // A malformed URL surfaces as an unchecked IllegalArgumentException rather than a
            // DataOperationException.
            throw new IllegalArgumentException(this.getClass().getSimpleName() +
                    " .validateParameters(): no valid barCodeUrl exists in the parameter map.");
        }
        String type = (String) parameters.get(ParameterKey.BAR_CODE_TYPE);
        // Only the "qr" type also requires width and height; any other type passes with just the
        // URL and type.
        if ("qr".equals(type)) {
            validateParameters(parameters, new ParameterKey[]{ParameterKey.BAR_CODE_IMAGE_HEIGHT, ParameterKey.BAR_CODE_IMAGE_WIDTH});
        }
    }

    @Override
    protected String getQueryString(Map parameters) {
        Object size = parameters.get(ParameterKey.BAR_CODE_IMAGE_SIZE);
        Object type = parameters.get(ParameterKey.BAR_CODE_TYPE);
        Object width = parameters.get(ParameterKey.BAR_CODE_IMAGE_WIDTH);
        Object height = parameters.get(ParameterKey.BAR_CODE_IMAGE_HEIGHT);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("type=")
                .append(type);
        // The "qr" type uses width and height and ignores size, e.g. type=qr, width=200,
        // height=200 gives "type=qr&width=200&height=200&includeText=false"; another type with
        // size 3 gives "type=x&size=3&includeText=false", and with no size just
        // "type=x&includeText=false".
        if ("qr".equals(type)){
            strBuilder.append("&width=").append(width)
                    .append("&height=").append(height);
        } else if (size != null) {
            strBuilder.append("&size=")
                    .append(size);
        }
        strBuilder.append("&includeText=").append("false");
        return strBuilder.toString();
    }

    @Override
    protected String getURIScheme() {
        return barCodeURI.getScheme();
    }

    @Override
    protected String getURIHost() {
        return barCodeURI.getHost();
    }

    @Override
    protected String getPathURL(Map parameters) {
        // URI.getPath returns only the path, so any query already on barCodeUrl is not part of it.
        return barCodeURI.getPath();
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected Class getParserClass() {
        return ImageByteParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }

}
