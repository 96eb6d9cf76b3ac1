/*
 * Extracts the service_token string from the response, giving an empty string when the key is
 * absent.
 */
package com.obrenor.services.parsers;

import org.json.JSONObject;

public class VerifyCaptchaParser extends DefaultJSONParser<String>{

    @Override
    protected String parse(JSONObject jsonObject) throws ParseException {

        return jsonObject.optString("service_token");
    }
}
