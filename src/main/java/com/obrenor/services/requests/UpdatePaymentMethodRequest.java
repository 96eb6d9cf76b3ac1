/*
 * Updates a billing method with a PUT to member/billing/<PAYMENT_METHOD_ID>. Unlike the wallet
 * requests it does not override getTAPEndpoint. The body is {"billing_method":{...}}: an address
 * object with optional line2, postal code and region, then the payment type, a card object with
 * the expiry, the names and a home phone. PaymentIdParser turns the response into a PaymentMethod,
 * and the service token is sent.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.PaymentIdParser;
import com.dranotix.common.TmUtil;

import java.util.Map;

/**
 * Calls TAP and updates a payment method.
 */
public class UpdatePaymentMethodRequest extends AbstractTAPRequest<PaymentMethod> {

    /**
     * Create a new UpdatePaymentMethodRequest instance.
     * @param parameters
     * @param callback
     */
    public UpdatePaymentMethodRequest(Map parameters, DataCallback<PaymentMethod> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // ADDRESS_LINE2, POSTCODE and REGION_ABBREV are optional and are read later; no USERNAME
        // or PASSWORD is required here, unlike the other update requests.
        validateParameters(parameters, new ParameterKey[] {
                ParameterKey.PAYMENT_METHOD_ID,
                ParameterKey.CITY,
                ParameterKey.COUNTRY_ID,
                ParameterKey.ADDRESS_LINE1,
                ParameterKey.PAYMENT_TYPE,
                ParameterKey.EXPIRE_MONTH,
                ParameterKey.EXPIRE_YEAR,
                ParameterKey.FNAME,
                ParameterKey.LNAME,
                ParameterKey.HOME_PHONE
        });
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "member/billing/" + parameters.get(ParameterKey.PAYMENT_METHOD_ID);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"billing_method\": ").append("{");
        sb.append("\"address\": ").append("{");
        sb.append("\"city\": \"").append(parameters.get(ParameterKey.CITY)).append("\"");

        sb.append(",\"country\": ").append("{");
        // The country id is unquoted, e.g. 1 gives "country": {"id": 1}.
        sb.append("\"id\": ").append(parameters.get(ParameterKey.COUNTRY_ID));
        sb.append("}");

        sb.append(",\"line1\": \"").append(parameters.get(ParameterKey.ADDRESS_LINE1)).append("\"");

        // Optional fields - line2
        String line2 = (String) parameters.get(ParameterKey.ADDRESS_LINE2);
        if (!TmUtil.isEmpty(line2)) {
            sb.append(",\"line2\": \"").append(line2).append("\"");
        }


        // Optional fields - postal_code
        String postalCode = (String) parameters.get(ParameterKey.POSTCODE);
        if (!TmUtil.isEmpty(postalCode)) {
            sb.append(",\"postal_code\": \"").append(postalCode).append("\"");
        }

        // Optional fields - region
        String regionAbbrev = (String) parameters.get(ParameterKey.REGION_ABBREV);
        if (!TmUtil.isEmpty(regionAbbrev)) {
            sb.append(",\"region\": ").append("{");
            // Reads the map again instead of using regionAbbrev; the two hold the same value.
            sb.append("\"abbrev\": \"").append(parameters.get(ParameterKey.REGION_ABBREV)).append("\"");
            sb.append("}");
        }
        // Closes address, so type, card, the names and home_phone become its siblings inside
        // billing_method.
        sb.append("}");

        sb.append(",\"type\": \"").append(parameters.get(ParameterKey.PAYMENT_TYPE)).append("\"");
        sb.append(",\"card\": ").append("{");
        // Expiry values are unquoted, e.g. month 7 gives "expire_month": 7.
        sb.append("\"expire_month\": ").append(parameters.get(ParameterKey.EXPIRE_MONTH));
        sb.append(",\"expire_year\": ").append(parameters.get(ParameterKey.EXPIRE_YEAR));
        sb.append("}");
        sb.append(",\"first_name\": \"").append(parameters.get(ParameterKey.FNAME)).append("\"");
        sb.append(",\"last_name\": \"").append(parameters.get(ParameterKey.LNAME)).append("\"");
        sb.append(",\"home_phone\": \"").append(parameters.get(ParameterKey.HOME_PHONE)).append("\"");
        // Closes billing_method, and the next line closes the outer object.
        sb.append("}");
        sb.append("}");
        return sb.toString();
    }

    @Override
    protected Class getParserClass() {
        return PaymentIdParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }
}
