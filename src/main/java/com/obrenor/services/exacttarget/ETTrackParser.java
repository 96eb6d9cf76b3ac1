package com.obrenor.services.exacttarget;

import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.services.parsers.DefaultJSONParser;
import com.obrenor.services.parsers.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks the answer to a data-event row post. Errors come back as {"errors":[..]} or
 * {"message":"..","errorcode":..}; those fail the parse. Anything else is a success.
 */
public class ETTrackParser extends DefaultJSONParser<ETTrackParserResponse> {

	@Override
	protected ETTrackParserResponse parse(JSONObject json) throws ParseException {
		JSONArray errors = json.optJSONArray("errors");
		if (errors != null && errors.length() > 0) {
			throw new ParseException("tracking rejected: " + errors.toString());
		}
		if (json.has("errorcode")) {
			throw new ParseException("tracking rejected: " + json.optString("errorcode") + " " + json.optString("message"));
		}
		return new ETTrackParserResponse();
	}
}
