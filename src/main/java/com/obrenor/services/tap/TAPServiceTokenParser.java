/*
 * Turns the JSON reply to a push request into a pushed-token placeholder with a request id, an
 * encryption key and two flags. The token text and expiry arrive later in the push message.
 * Missing fields don't fail parsing: optString yields an empty string and optBoolean yields false.
 */
package com.obrenor.services.tap;

import com.obrenor.services.parsers.DefaultJSONParser;
import com.obrenor.services.parsers.ParseException;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TAPServiceTokenParser extends DefaultJSONParser<ServiceToken> {
	private static Logger logger = LoggerFactory.getLogger(TAPServiceTokenParser.class);
	
	public TAPServiceTokenParser() {	}

	@Override
	protected ServiceToken parse(JSONObject json) throws ParseException {
		logger.debug("servicetoken TAPServiceTokenParser.parse() json={}", json);
		
		// The trace_id becomes the request id, which must equal the push message's id for the
		// observer to pair the two halves.
		String requestId = json.optString("trace_id");
		String encriptionKey = json.optString("key");
		boolean captchaRequired = json.optBoolean("captchaRequired");
		boolean serviceTokenRequired = json.optBoolean("service_token_required");
		logger.debug("servicetoken TAPServiceTokenParser.parse() requestId={}", requestId);
		// A non-empty key is logged only as "***".
		logger.debug("servicetoken TAPServiceTokenParser.parse() encryptionKey={}",
				(encriptionKey == null || encriptionKey.isEmpty()) ? encriptionKey : "***");
		logger.debug("servicetoken TAPServiceTokenParser.parse() captchaRequired={}", captchaRequired);
		logger.debug("servicetoken TAPServiceTokenParser.parse() serviceTokenRequired={}", serviceTokenRequired);

		ServiceToken serviceToken = ServiceToken.createPushedTokenPlaceholder(encriptionKey, requestId, captchaRequired, serviceTokenRequired);
		logger.debug("servicetoken TAPServiceTokenParser.parse() serviceToken={}", serviceToken);
		return serviceToken;
	}

}
