/*
 * Builds a ResetPasswordModel from the HTTP status alone, without reading the body: the HTTP code
 * is set only for a 204 response, so any other status yields a model without it.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.ResetPasswordModel;

import java.io.InputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordParser extends DefaultJSONParser<ResetPasswordModel> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ResetPasswordParser.class);

	@Override
	public ResetPasswordModel parse(InputStream in, final int requestCode, final String redirectUrl, final int statusCode, final String responseBody)
			throws ParseException {
		final ResetPasswordModel model = new ResetPasswordModel();
		if(statusCode == 204){
			model.setHttpCode(statusCode);
		}
		return model;
	}

	//Required by DefaultJSONParser
	@Override
	protected ResetPasswordModel parse(JSONObject json) throws ParseException {
		// Returns null because the status-based parse above reads no JSON.
		return null;
	}


}
