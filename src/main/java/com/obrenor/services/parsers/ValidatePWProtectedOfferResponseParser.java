/*
 * Reads a password-protected offer validation response from a Jackson stream by binding it with an
 * ObjectMapper. On an IOException it prints the stack trace and returns null rather than throwing
 * a ParseException, so callers receive null for unreadable input.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrenor.app.model.pwProtectedOffer.ValidatePWProtectedOfferResponse;

import java.io.IOException;

public class ValidatePWProtectedOfferResponseParser extends JacksonStreamParser<ValidatePWProtectedOfferResponse>
{
	@Override
	public ValidatePWProtectedOfferResponse parse(final JsonParser parser) throws ParseException
	{
		ValidatePWProtectedOfferResponse resp = null;
		
		try
		{
			// Moves the stream onto the opening START_OBJECT so readValue binds the whole object
			// from its start.
			parser.nextToken(); // START_OBJECT
			
			ObjectMapper objectMapper = new ObjectMapper();
			
			resp = objectMapper.readValue(parser, ValidatePWProtectedOfferResponse.class);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return resp;
	}
}
