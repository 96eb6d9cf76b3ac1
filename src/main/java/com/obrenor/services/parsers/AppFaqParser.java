/*
 * Parses a JSONObject by rendering it to text and returning null.
 */
package com.obrenor.services.parsers;

import org.json.JSONObject;

public class AppFaqParser extends DefaultJSONParser<Object> {

    @Override
    protected Object parse(JSONObject json) throws ParseException {
        json.toString();

        return null;
    }

}
