/*
 * Reports the response's 'success' flag, which reads as false when the field is absent.
 */
package com.obrenor.services.parsers;

import org.json.JSONObject;

public class SuccessParser extends DefaultJSONParser<Boolean> {

    @Override
    protected Boolean parse(JSONObject jsonObject) throws ParseException {
        return jsonObject.optBoolean("success");
    }
}
