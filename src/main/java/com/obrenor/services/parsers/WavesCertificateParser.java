package com.obrenor.services.parsers;

import org.json.JSONObject;

/**
 * Reads the payment certificate from {"certificate":"..."}; null when the answer holds none.
 */
public class WavesCertificateParser extends DefaultJSONParser<String> {

	@Override
	protected String parse(JSONObject json) throws ParseException {
		String certificate = json.optString("certificate", null);
		return (certificate == null || certificate.length() == 0) ? null : certificate;
	}
}
