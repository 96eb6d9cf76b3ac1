/*
 * Returns the response's "v_string" field, or an empty string when the field is absent.
 */
package com.obrenor.services.parsers;

import org.json.JSONObject;

public class TicketTransferInitParser extends DefaultJSONParser<String> {

    @Override
    protected String parse(JSONObject response) throws ParseException {
        return response.optString("v_string");
    }

}
