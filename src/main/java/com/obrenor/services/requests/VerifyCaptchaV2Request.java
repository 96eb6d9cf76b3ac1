/*
 * POSTs a captcha token as JSON to "captcha" on the V2 endpoint and parses the reply with
 * VerifyCaptchaParser, without the service token. Only CAPTCHA_SOLUTION is required. buildPostData
 * escapes it and wraps it under the "token" field.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.VerifyCaptchaParser;

import java.util.Map;

public class VerifyCaptchaV2Request extends AbstractTAPRequest<String> {

    public VerifyCaptchaV2Request(Map<ParameterKey, Object> parameterMap, DataCallback<String> callback)
            throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        ParameterKey[] required = {ParameterKey.CAPTCHA_SOLUTION};
        validateParameters(parameterMap, required);
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameterMap) throws DataOperationException {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        // answer/token JSON field
        sb.append("\"token\": ");
        // Solution "t0k" gives the body {"token": "t0k"}.
        sb.append("\"" + escapeJson(parameterMap.get(ParameterKey.CAPTCHA_SOLUTION)) + "\"");
        sb.append("}");
        return sb.toString();
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string
    private static String escapeJson(Object value) {
        // Replaces backslashes first, so a\"b becomes a\\\"b rather than having its new escapes
        // doubled; null becomes "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        // Selects the V2 endpoint for this request, which together with the "captcha" extension
        // sets where the token is posted.
        return TAPEndpoint.V2;
    }

    @Override
    protected Class getParserClass() {
        return VerifyCaptchaParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        return "captcha";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
