/*
 * Walks the country JSON with Jackson's streaming parser and accepts either an object holding a
 * "countries" array or the bare array. Both shapes end in parseCountries, which builds one Country
 * per array element. Any other first token raises a ParseException, and Jackson IO errors are
 * wrapped in one too.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the country list, from the "countries" call or the bundled country_list file:
 * {"countries":[{"id":554,"name":"New Zealand","abbrev":"NZ"}, ...]} or the bare array. The id is
 * the numeric country code.
 */
public class CountryListParser extends JacksonByteParser<List<Country>> {

	@Override
	public List<Country> parse(JsonParser parser) throws ParseException {
		try {
			JsonToken token = parser.nextToken();
			if (token == JsonToken.START_OBJECT) {
				// Other top-level fields are skipped whole with skipChildren; an object with no
				// "countries" array gives an empty list.
				while (parser.nextToken() == JsonToken.FIELD_NAME) {
					String field = parser.getCurrentName();
					parser.nextToken();
					if ("countries".equals(field) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
						return parseCountries(parser);
					}
					parser.skipChildren();
				}
				return new ArrayList<Country>();
			} else if (token == JsonToken.START_ARRAY) {
				return parseCountries(parser);
			}
			throw new ParseException(getClass().getSimpleName() + " unexpected start of the country list: " + token);
		} catch (IOException e) {
			throw new ParseException("IOException in country list parse. " + e.getMessage(), e);
		}
	}

	/** Expects the parser on START_ARRAY; leaves it on the matching END_ARRAY. */
	private static List<Country> parseCountries(JsonParser parser) throws IOException {
		List<Country> countries = new ArrayList<Country>();
		while (parser.nextToken() == JsonToken.START_OBJECT) {
			Country country = new Country();
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String field = parser.getCurrentName();
				parser.nextToken();
				// Two spellings are accepted for each field. getValueAsInt turns an id sent as
				// text, such as "554", into 554, and gives 0 for text that is not a number.
				if ("id".equals(field) || "country_code".equals(field)) {
					country.setCountryCode(parser.getValueAsInt());
				} else if ("name".equals(field) || "country_name".equals(field)) {
					country.setCountryName(parser.getText());
				} else if ("abbrev".equals(field) || "abbreviation".equals(field)) {
					country.setAbbrev(parser.getText());
				} else {
					// Unknown fields are skipped whole, so a nested object or array value cannot
					// derail the field loop.
					parser.skipChildren();
				}
			}
			countries.add(country);
		}
		return countries;
	}
}
