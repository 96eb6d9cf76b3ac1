package com.obrenor.services.parsers;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the org.json parsers: the body is read as UTF-8 text into a JSONObject, which the
 * subclass maps. An empty body (for example a 204) is handed over as an empty object.
 */
public abstract class DefaultJSONParser<T> extends AbstractByteParser<T> {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	@Override
	public T parse(byte[] data) throws ParseException {
		String text = (data == null) ? "" : new String(data, UTF_8).trim();
		JSONObject json;
		try {
			json = text.length() == 0 ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			throw new ParseException(getClass().getSimpleName() + " invalid JSON: " + e.getMessage(), e);
		}
		return parse(json);
	}

	protected abstract T parse(JSONObject json) throws ParseException;
}
