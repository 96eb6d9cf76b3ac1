/*
 * Updates a stored credit card with a PUT to the V2 endpoint at
 * member/wallet/creditCards/<CREDIT_CARD_ID>. The JSON body holds the expiry, a clawback flag, the
 * cardholder names, a billing address with nested region and country objects, and an optional
 * phone. The path and the body are both built from the same parameter map. WalletTokenParser turns
 * the response into the String token that is passed to the callback, and the service token is
 * sent.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;

import java.util.Map;

/**
 * Calls TAP and receives back a wallet token.
 */
public class UpdateCreditCardRequest extends AbstractTAPRequest<String> {

    /**
     * Create a new UpdateCreditCardRequest instance.
     *
     * @param parameters
     * @param callback
     */
    public UpdateCreditCardRequest(Map<ParameterKey, Object> parameters, DataCallback<String> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // CLAWBACK, COUNTRY_ID and HOME_PHONE are read by the body but are not required. If
        // absent, the first two are written as a bare null and the phone object is left out.
        validateParameters(parameters, new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.CREDIT_CARD_ID,
                ParameterKey.CITY,
                ParameterKey.STATE,
                ParameterKey.ZIP_CODE,
                ParameterKey.ADDRESS_LINE1,
                ParameterKey.EXPIRE_MONTH,
                ParameterKey.EXPIRE_YEAR,
                ParameterKey.FNAME,
                ParameterKey.LNAME
        });
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "member/wallet/creditCards/" + parameters.get(ParameterKey.CREDIT_CARD_ID);
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // expire_month, expire_year, is_clawback and the country id are written without quotes
        // through toString, so they must already print as JSON literals, e.g. Integer 7 gives
        // "expire_month": 7 and Boolean true gives "is_clawback": true.
        sb.append("\"expire_month\": ").append(parameters.get(ParameterKey.EXPIRE_MONTH));
        sb.append(",\"expire_year\": ").append(parameters.get(ParameterKey.EXPIRE_YEAR));
        sb.append(",\"is_clawback\": ").append(parameters.get(ParameterKey.CLAWBACK));
        sb.append(",\"first_name\": \"").append(parameters.get(ParameterKey.FNAME)).append("\"");
        sb.append(",\"last_name\": \"").append(parameters.get(ParameterKey.LNAME)).append("\"");
        // The billing_address object opened here is closed at the brace after the country object.
        sb.append(",\"billing_address\":{ ");
        sb.append("\"line1\": \"").append(parameters.get(ParameterKey.ADDRESS_LINE1)).append("\"");
        sb.append(",\"city\": \"").append(parameters.get(ParameterKey.CITY)).append("\"");
        // The region object holds only the abbreviation taken from STATE and closes on the next
        // line.
        sb.append(",\"region\":{ ").append("\"abbrev\": \"").append(parameters.get(ParameterKey.STATE)).append("\"");
        sb.append("}");
        sb.append(",\"postal_code\": \"").append(parameters.get(ParameterKey.ZIP_CODE)).append("\"");
        // Quotes are left off here as well, so the country object reads {"id":5} for a value of 5.
        sb.append(",\"country\":{").append("\"id\":").append(parameters.get(ParameterKey.COUNTRY_ID)).append("}");
        sb.append("}");
        // phone sits at the top level beside billing_address, not inside it, and only when
        // HOME_PHONE is present.
        if (parameters.get(ParameterKey.HOME_PHONE) != null) {
            sb.append(",\"phone\":{ ");
            sb.append("\"number\": \"").append(parameters.get(ParameterKey.HOME_PHONE)).append("\"");
            sb.append("}");
        }
        // Closes the outer object, whether or not a phone was added.
        sb.append("}");
        return sb.toString();
    }

    @Override
    protected Class getParserClass() {
        return WalletTokenParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }
}
