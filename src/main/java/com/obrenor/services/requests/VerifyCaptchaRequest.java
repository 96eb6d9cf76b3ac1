/*
 * Submits a captcha answer by POSTing a JSON body to "security/captcha" and parses the reply with
 * VerifyCaptchaParser, without the service token. Both CAPTCHA_ID and CAPTCHA_SOLUTION must be
 * present. buildPostData writes the JSON by hand and passes each value through escapeJson.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.VerifyCaptchaParser;

import java.util.Map;

public class VerifyCaptchaRequest extends AbstractTAPRequest<String> {

    public VerifyCaptchaRequest(Map<ParameterKey, Object> parameterMap,
                                DataCallback<String> callback) throws DataOperationException {
        super(parameterMap, callback);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        // Both keys are checked here because buildPostData reads them without its own checks.
        ParameterKey[] required = {ParameterKey.CAPTCHA_ID, ParameterKey.CAPTCHA_SOLUTION};
        validateParameters(parameterMap, required);
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameterMap) throws DataOperationException {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        // captcha JSON field
        sb.append("\"captcha_id\": ");
        // Id "a1" and solution "xy" produce {"captcha_id": "a1","solution": "xy"}.
        sb.append("\"" + escapeJson(parameterMap.get(ParameterKey.CAPTCHA_ID)) + "\"");
        sb.append(",");
        // solution JSON field
        sb.append("\"solution\": ");
        sb.append("\"" + escapeJson(parameterMap.get(ParameterKey.CAPTCHA_SOLUTION)) + "\"");
        sb.append("}");
        return sb.toString();
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string
    private static String escapeJson(Object value) {
        // Backslashes are replaced before quotes, so the backslashes added for quotes are not
        // doubled; a"b becomes a\"b. A null value becomes the text "null" via String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // ==
    // == AbstractTAPRequest semantic field overrides
    // ==

    @Override
    protected Class getParserClass() {
        return VerifyCaptchaParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        return "security/captcha";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
