/*
 * Adds a credit card with a POST request on the V2 TAP endpoint to "member/wallet/creditCards".
 * The card number is encrypted with the supplied TAP certificate, and the certificate id is sent
 * alongside it. The JSON body is built by hand, with nested phone, billing_address, region and
 * country objects. The answer is parsed by WalletTokenParser into a String.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;
import com.dranotix.common.TmUtil;

import java.util.Map;

public class AddCreditCardRequest extends AbstractTAPRequest<String> {

    public AddCreditCardRequest(Map<ParameterKey, Object> parameters, DataCallback<String> listener) throws DataOperationException {
        super(parameters,listener);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // ADDRESS_LINE2 and COUNTRY_ID are absent from this list, although buildPostData reads
        // both.
        final ParameterKey[] requiredParameterKeys = new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.CITY,
                ParameterKey.STATE,
                ParameterKey.ZIP_CODE,
                ParameterKey.ADDRESS_LINE1,
                ParameterKey.PAYMENT_TYPE,
                ParameterKey.EXPIRE_MONTH,
                ParameterKey.EXPIRE_YEAR,
                ParameterKey.TAP_CERT,
                ParameterKey.CARD_NUMBER,
                ParameterKey.FNAME,
                ParameterKey.LNAME,
                ParameterKey.HOME_PHONE,
                ParameterKey.CLAWBACK,
                ParameterKey.LAST_DIGITS,
        };
        validateParameters(parameters,requiredParameterKeys);
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        // The certificate is read once and used for both the encryption and the id field, so the
        // two always match.
        TAPCertificate cert = (TAPCertificate) parameters.get(ParameterKey.TAP_CERT);

        StringBuilder sb = new StringBuilder();

        sb.append("{"); // start object
            sb.append("\"encrypted_credit_card_number\":\"");
            try {
                sb.append(Utils.getEncryptedCreditCardData(cert, (String) parameters.get(ParameterKey.CARD_NUMBER)));
            } catch (Exception e) {
                throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
            }
            sb.append("\",");
            sb.append("\"encryption_certificate_id\":\"");
            sb.append(cert.getId());
            sb.append("\",");
            sb.append("\"type\":\"");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.PAYMENT_TYPE)));
            sb.append("\",");
            sb.append("\"last_digits\":\"");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.LAST_DIGITS)));
            sb.append("\",");
            // is_clawback, expire_month and expire_year are written without quotes, so their
            // values must already be JSON literals, e.g.
            // "is_clawback":false,"expire_month":12,"expire_year":2030.
            sb.append("\"is_clawback\":");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.CLAWBACK)));
            sb.append(",");
            sb.append("\"expire_month\":");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.EXPIRE_MONTH)));
            sb.append(",");
            sb.append("\"expire_year\":");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.EXPIRE_YEAR)));
            sb.append(",");
            sb.append("\"first_name\":\"");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.FNAME)));
            sb.append("\",");
            sb.append("\"last_name\":\"");
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.LNAME)));
            sb.append("\",");

            // "phone" object
            sb.append("\"phone\":{");
                // The phone number is sent as a string, so its formatting is kept as given.
                sb.append("\"number\":\"");
                sb.append(Utils.escapeJson(parameters.get(ParameterKey.HOME_PHONE)));
                sb.append("\"");
            sb.append("},");

            // "billing_address" object
            sb.append("\"billing_address\":{");
                sb.append("\"line1\":\"");
                sb.append(Utils.escapeJson(parameters.get(ParameterKey.ADDRESS_LINE1)));
                sb.append("\",");
                // line2 is written only when the value is non-null and non-empty; otherwise the
                // key is left out entirely rather than sent blank.
                if (parameters.get(ParameterKey.ADDRESS_LINE2) != null) {
                    if (TmUtil.isEmpty((String) parameters.get(ParameterKey.ADDRESS_LINE2)) == false) {
                        sb.append("\"line2\":\"");
                        sb.append(Utils.escapeJson(parameters.get(ParameterKey.ADDRESS_LINE2)));
                        sb.append("\",");
                    }
                }

                sb.append("\"city\":\"");
                sb.append(Utils.escapeJson(parameters.get(ParameterKey.CITY)));
                sb.append("\",");
                sb.append("\"postal_code\":\"");
                sb.append(Utils.escapeJson(parameters.get(ParameterKey.ZIP_CODE)));
                sb.append("\",");

                // The state goes into a nested region object under abbrev, e.g.
                // "region":{"abbrev":"IL"}.
                sb.append("\"region\":{");
                    sb.append("\"abbrev\":\"");
                    sb.append(Utils.escapeJson(parameters.get(ParameterKey.STATE)));
                    sb.append("\"");
                sb.append("},"); // region

                sb.append("\"country\":{");
                    sb.append("\"id\":");
                    // The country id is written unquoted, e.g. "country":{"id":1}, and is the last
                    // address field, so it takes no trailing comma.
                    sb.append(Utils.escapeJson(parameters.get(ParameterKey.COUNTRY_ID)));
                sb.append("");
                sb.append("}"); // country

            // The two closing braces end the address object and then the outer object. Any change
            // to the fields above must keep the commas balanced, because none of this is built by
            // a JSON library.
            sb.append("}"); // address
        sb.append("}"); // object

        return sb.toString();
    }

    @Override
    protected Class getParserClass() {
        return WalletTokenParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "member/wallet/creditCards";
    }

    @Override
    protected boolean usesServiceToken() {
        // This request reports false, like AchAccountRequest, while AddAchAccountRequest reports
        // true.
        return false;
    }

}
