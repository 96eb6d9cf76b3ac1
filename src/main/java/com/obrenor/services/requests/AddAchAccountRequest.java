/*
 * Adds an ACH bank account with a POST request on the V2 TAP endpoint. buildPostData writes the
 * JSON body by hand and encrypts the account number with the supplied TAP certificate. The answer
 * is parsed by WalletTokenParser into a String.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAchAccountRequest extends AbstractTAPRequest<String> {
    private static Logger logger = LoggerFactory.getLogger(AddAchAccountRequest.class);

    public AddAchAccountRequest(Map<ParameterKey,Object> parameters, DataCallback<String> listener) throws DataOperationException {
        super(parameters,listener);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // Every key that buildPostData reads appears here, so the body is built only from
        // validated parameters.
        final ParameterKey[] requiredParameterKeys = new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.LAST_DIGITS,
                ParameterKey.FNAME,
                ParameterKey.LNAME,
                ParameterKey.TAP_CERT,
                ParameterKey.ACCOUNT_NUMBER,
                ParameterKey.ROUTING_NUMBER,
                ParameterKey.ACCOUNT_TYPE,
        };
        validateParameters(parameters,requiredParameterKeys);
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        // Each plain string value passes through Utils.escapeJson before it is placed between
        // quotes. The result looks like {"last_digits":
        // "...","first_name":"...",...,"account_type":"..."}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"last_digits\": \"");
        sb.append(Utils.escapeJson(parameters.get(ParameterKey.LAST_DIGITS)));
        sb.append("\",");
        sb.append("\"first_name\":\"");
        sb.append(Utils.escapeJson(parameters.get(ParameterKey.FNAME)));
        sb.append("\",");
        sb.append("\"last_name\":\"");
        sb.append(Utils.escapeJson(parameters.get(ParameterKey.LNAME)));
        sb.append("\",");
        sb.append("\"encrypted_checking_account_number\":\"");

        // The same certificate supplies both the encryption key and encryption_certificate_id, so
        // the id sent always names the certificate that was used.
        TAPCertificate cert = (TAPCertificate) parameters.get(ParameterKey.TAP_CERT);
        try {
            sb.append(Utils.getEncryptedCreditCardData(cert, (String)parameters.get(ParameterKey.ACCOUNT_NUMBER)));
        } catch (Exception e) {
            throw new DataOperationException("AddAchAccountRequest: unable to encrypt account number.", e);
        }
        sb.append("\",");
        sb.append("\"encryption_certificate_id\":\"");
        // The certificate id is inserted without escaping, unlike the other values.
        sb.append(cert.getId());
        sb.append("\",");
        sb.append("\"bank_routing_number\":\"");
        sb.append(Utils.escapeJson(parameters.get(ParameterKey.ROUTING_NUMBER)));
        sb.append("\",");
        sb.append("\"account_type\":\"");
        sb.append(Utils.escapeJson(parameters.get(ParameterKey.ACCOUNT_TYPE)));
        sb.append("\"");
        sb.append("}");

        return sb.toString();
    }

    @Override
    protected Class getParserClass() {
        return WalletTokenParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "member/wallet/achAccounts";
    }

    @Override
    protected boolean usesServiceToken() {
        // This is the only request here that reports true.
        return true;
    }
}
