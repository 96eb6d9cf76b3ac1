package com.obrenor.services.exacttarget;

import com.obrenor.app.model.exactTarget.ETAuthTokenResponse;
import com.obrenor.services.parsers.DefaultJSONParser;
import com.obrenor.services.parsers.ParseException;

import org.json.JSONObject;

/**
 * Parses {"accessToken":"..","expiresIn":3600}. expiresIn (seconds from now) is stored as the
 * moment of expiry in epoch milliseconds, which is what the tracker compares with the clock.
 */
public class ETAuthTokenParser extends DefaultJSONParser<ETAuthTokenResponse> {

	@Override
	protected ETAuthTokenResponse parse(JSONObject json) throws ParseException {
		String accessToken = json.optString("accessToken", null);
		if (accessToken == null || accessToken.length() == 0) {
			throw new ParseException(getClass().getSimpleName() + " no accessToken in the answer");
		}
		ETAuthTokenResponse response = new ETAuthTokenResponse();
		response.setAccessToken(accessToken);
		long expiresInSeconds = json.optLong("expiresIn", 0);
		response.setExpiresIn(expiresInSeconds > 0 ? System.currentTimeMillis() + expiresInSeconds * 1000 : 0);
		return response;
	}
}
