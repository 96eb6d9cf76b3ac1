/*
 * Fetches an encryption certificate with GET and no service token, and CertificateParser parses it
 * into a TAPCertificate. A resale flag fixed at construction chooses both the path and the
 * endpoint version.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CertificateParser;

import java.util.Map;

public class CertificateRequest extends AbstractTAPRequest<TAPCertificate>{
    
    /**
     * Assigned in the constructor after the super call, then read by getURIPathExtensions and
     * getTAPEndpoint.
     */
    private boolean resale = false;
    
    public CertificateRequest(Map parameters, boolean resale, DataCallback<TAPCertificate> callback) throws DataOperationException {
        super(parameters, callback);
        this.resale = resale;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] { });
    }
    
    @Override
    protected String getURIPathExtensions(Map map) {
        // With resale true the request goes to security/certificates/paymentEncryption on V2. With
        // resale false it goes to certificate on V1.
        return (resale)? "security/certificates/paymentEncryption" : "certificate"; 
    }
    
    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return (resale)? TAPEndpoint.V2 : TAPEndpoint.V1;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }
    
    @Override
    protected Class getParserClass() {
        return CertificateParser.class;
    }
    
    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
