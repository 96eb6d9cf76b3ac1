/*
 * Maps an auth request response into AuthRequestResponse: status, an optional polling callback, an
 * optional verify callback and a list of errors. Parsing is lenient. Absent or incomplete nodes
 * are simply left unset. Only a non-object entry in "errors" raises ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.model.helios.Callback;
import com.obrenor.app.model.helios.PollingCallback;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequestParser extends DefaultJSONParser<AuthRequestResponse> {

	@Override
	protected AuthRequestResponse parse(JSONObject jsonObject) throws ParseException {
		AuthRequestResponse authResponse = new AuthRequestResponse();
		// Parse the status
		String status = jsonObject.optString("status");
		// Status is set only when non-empty, so an absent one leaves the response's default.
		if (!TmUtil.isEmpty(status)) {
			authResponse.setStatus(status);
		}

		// Parse the polling node
		JSONObject polling = jsonObject.optJSONObject("polling");
		if (polling != null) {
			String url = polling.optString("url");
			String httpVerb = polling.optString("http_verb");
			// wait falls back to 0.0 when absent or not numeric. The callback is built only when
			// both url and http_verb are non-empty; for example {"url":"/p","wait":2} with no
			// http_verb yields no polling callback.
			Double wait = polling.optDouble("wait", 0.0d);
			if (!TmUtil.isEmpty(url) && !TmUtil.isEmpty(httpVerb)) {
				authResponse.setPolling(new PollingCallback(url, httpVerb, wait));
			}
		}

		// Parse the verify node
		JSONObject verify = jsonObject.optJSONObject("verify");
		if (verify != null) {
			String url = verify.optString("url");
			String httpVerb = verify.optString("http_verb");
			if (!TmUtil.isEmpty(url) && !TmUtil.isEmpty(httpVerb)) {
				authResponse.setVerify(new Callback(url, httpVerb));
			}
		}

		// Parse the errors node
		List<com.obrenor.app.model.helios.Error> errors = new ArrayList<com.obrenor.app.model.helios.Error>();
		JSONArray jsonErrors = jsonObject.optJSONArray("errors");

		if (jsonErrors != null) {
			for (int i = 0; i < jsonErrors.length(); i++) {
				try {
					JSONObject error = jsonErrors.getJSONObject(i);
					String errorStatus = error.optString("status");
					JSONObject links = error.optJSONObject("_links");
					// The "_links" object is kept as its raw JSON text, or null when absent.
					String errorLinks = links != null ? links.toString() : null;
					// Error entries without a status are dropped.
					if (!TmUtil.isEmpty(errorStatus)) {
						errors.add(new com.obrenor.app.model.helios.Error(errorStatus, errorLinks));
					}
				} catch (JSONException e) {
					throw new ParseException("Parsing error in " + this.getClass(), e);
				}
			}
		}
		// The errors list is always set, and is empty when there is no "errors" array.
		authResponse.setErrors(errors);

		return authResponse;
	}

}
