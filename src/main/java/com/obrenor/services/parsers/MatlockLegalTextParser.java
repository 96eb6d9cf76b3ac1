/*
 * Reads the "legal_text" value from a parsed JSON object; org.json's optString gives an empty
 * string when the key is absent, and any exception is rethrown as ParseException.
 */
package com.obrenor.services.parsers;

import org.json.JSONObject;

public class MatlockLegalTextParser extends DefaultJSONParser<String> {

    @Override
    protected String parse(JSONObject json) throws ParseException {
        try {
	    	return json.optString("legal_text");
	    } catch (Exception e) {
	        throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
    }
}
