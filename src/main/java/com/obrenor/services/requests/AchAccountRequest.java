/*
 * Fetches one ACH account by id with a GET request on the V2 TAP endpoint and parses the answer
 * into a PaymentMethod. The username, password and account id must all be present in the
 * parameters.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.AchAccountParser;

import java.util.Map;

public class AchAccountRequest extends AbstractTAPRequest<PaymentMethod> {

    public AchAccountRequest(Map<ParameterKey,Object> parameters, DataCallback<PaymentMethod> listener) throws DataOperationException {
        super(parameters,listener);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // All three keys are required; the account id is also used to build the path.
        final ParameterKey[] requiredParameterKeys = new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.PASSWORD,
                ParameterKey.ACH_ACCOUNT_ID,
        };
        validateParameters(parameters,requiredParameterKeys);
    }


    @Override
    protected String getURIPathExtensions(Map parameters) {
        // The id is appended in its string form, e.g. id 42 gives "member/wallet/achAccounts/42".
        StringBuffer sb = new StringBuffer()
                .append("member/wallet/achAccounts/")
                .append(parameters.get(ParameterKey.ACH_ACCOUNT_ID));

        return sb.toString();
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        // V2 maps to "tap/v2", the same endpoint version used when adding ACH accounts.
        return TAPEndpoint.V2;
    }

    @Override
    protected Class getParserClass() {
        return AchAccountParser.class;
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }


}
