/*
 * Places a resale order by POSTing to member/orders on the V2 endpoint, requiring USERNAME and
 * PASSWORD and parsing the reply with PlaceResaleOrderParser into an Order. The request body is
 * JSON text built by hand from the optional PAYMENT_VALIDATIONS list, each entry carrying a
 * certificate id, an encrypted CVV and a wallet token. No service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.resale.PaymentInstrumentValidation;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.PlaceResaleOrderParser;

import java.util.List;
import java.util.Map;

public class PlaceResaleOrderRequest extends AbstractTAPRequest<Order> {
    public PlaceResaleOrderRequest(Map<ParameterKey, Object> params, DataCallback<Order> cb)
            throws DataOperationException {
        super(params, cb);
    }

    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    protected void validateParameters(Map params) throws DataOperationException {
        validateParameters(params, new ParameterKey[]{
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD
        });
    }

    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    /**
     * Without PAYMENT_VALIDATIONS the body is {}, while an empty list gives {"cvvs": []}.
     */
    protected String buildPostData(Map<ParameterKey, Object> params) throws DataOperationException {
        StringBuilder cvvListBuilder = new StringBuilder();

        if (params.get(ParameterKey.PAYMENT_VALIDATIONS) != null) {
            // The unchecked cast means each element must be a PaymentInstrumentValidation, or the
            // loop fails with a ClassCastException.
            List<PaymentInstrumentValidation> pivs = (List<PaymentInstrumentValidation>) params.get(ParameterKey.PAYMENT_VALIDATIONS);
            boolean first = true;

            cvvListBuilder.append("{\"cvvs\": [");
            for (PaymentInstrumentValidation piv : pivs) {
                // The first flag puts commas only between entries, so two validations yield
                // {"cvvs": [{...},{...}]} with no leading or trailing comma.
                if (!first) {
                    cvvListBuilder.append(",");
                }

                // Values are copied verbatim between quotes: certificate c1, CVV e1 and wallet w1
                // give {"certificate_id": "c1","encrypted_cvv":"e1","wallet_item_id":"w1"}.
                cvvListBuilder.append("{\"certificate_id\": \"")
                        .append(piv.getCertificateId()).append("\",");

                cvvListBuilder.append("\"encrypted_cvv\":\"")
                        .append(piv.getEncryptedValidation()).append("\",");

                cvvListBuilder.append("\"wallet_item_id\":\"")
                        .append(piv.getWalletToken())
                        .append("\"}");

                first = false;
            }

            cvvListBuilder.append("]}");
        } else {
            cvvListBuilder.append("{}");
        }

        return cvvListBuilder.toString();
    }

    @SuppressWarnings("rawtypes")
    protected Class getParserClass() {
        return PlaceResaleOrderParser.class;
    }

    @SuppressWarnings("rawtypes")
    protected String getURIPathExtensions(Map params) {
        return "member/orders";
    }

    protected boolean usesServiceToken() {
        return false;
    }
}
