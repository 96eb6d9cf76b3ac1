package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads an image object such as {"location":"https://...","width":..} and returns its URL.
 */
public final class ImageParserHelper {

	private ImageParserHelper() {
	}

	/**
	 * Expects the parser on the image's START_OBJECT and leaves it on the matching END_OBJECT.
	 *
	 * @return the "location" (or "url") value, null when the object has neither
	 */
	public static String parseImage(JsonParser parser) throws IOException {
		String url = null;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String field = parser.getCurrentName();
			parser.nextToken();
			if ("location".equals(field) || ("url".equals(field) && url == null)) {
				url = parser.getValueAsString();
			} else {
				parser.skipChildren();
			}
		}
		return url;
	}
}
