/*
 * Walks the answer token by token, so only the venues array is turned into objects. Any read
 * failure of the stream ends as a ParseException, and the list built so far is dropped.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Venue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a venue search: {"venues":[{...}, ...], "pagination":{...}}. Each venue object goes
 * through VenueParserHelper; other fields are skipped. No "venues" gives an empty list.
 */
public class VenueSearchParser extends JacksonByteParser<List<Venue>> {

	@Override
	public List<Venue> parse(JsonParser parser) throws ParseException {
		List<Venue> venues = new ArrayList<Venue>();
		try {
			if (parser.nextToken() != JsonToken.START_OBJECT)
				throw new ParseException(getClass().getSimpleName() + " expected a JSON object");
			// The loop runs while field names follow and ends at the closing brace of the
			// top-level object.
			while (parser.nextToken() == JsonToken.FIELD_NAME) {
				String field = parser.getCurrentName();
				// Moves onto the field's value, so the check below sees its first token.
				parser.nextToken();
				// A "venues" field whose value is not an array is skipped like any other field.
				if ("venues".equals(field) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
					// Each element that opens an object becomes one Venue; the loop stops at the
					// array's closing bracket.
					while (parser.nextToken() == JsonToken.START_OBJECT) {
						venues.add(VenueParserHelper.parseVenue(parser));
					}
				} else {
					// skipChildren does nothing for a scalar and jumps past the closing token of
					// an object or array, so the next nextToken lands on the following field name.
					parser.skipChildren();
				}
			}
		} catch (IOException e) {
			throw new ParseException("IOException in venue search parse. " + e.getMessage(), e);
		}
		return venues;
	}
}
