/*
 * Reads a card-list response as a token stream and builds one CreditCard per element of the
 * top-level "cards" array, skipping every other top-level field. The three methods hand the cursor
 * down in turn: parse walks the outer object and passes the parser on at the array's start, and
 * parseCreditCardList passes it to parseCreditCard at each element's start. Each callee returns
 * with the cursor on its own closing token. Jackson failures are rethrown as ParseException.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.CreditCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreditCardInfoParser extends JacksonByteParser<List<CreditCard>>{

	@Override
	public List<CreditCard> parse(JsonParser parser) throws ParseException {
		try {
			// Stays null when the response has no "cards" field.
			List<CreditCard> cc = null;
			
			parser.nextToken();//start object
			
	        while(parser.nextToken() != JsonToken.END_OBJECT) {
	            String field = parser.getCurrentName();
	            parser.nextToken();
	            // Both are null once the stream is exhausted, so this ends the loop instead of
	            // reading past the end.
	            if (field == null && parser.getText() == null) {
	            	break;
	            } else if ("cards".equals(field)) {
					cc = parseCreditCardList(parser);
				} else {
					parser.skipChildren();
				}
	        }
	        
	        return cc;
		} catch (JsonParseException e) {
			throw new ParseException("JsonParseException:" + e.getMessage());
		} catch (IOException e) {
			throw new ParseException("IOException:" + e.getMessage());
		}
	}

	private List<CreditCard> parseCreditCardList(JsonParser parser) throws JsonParseException, IOException {
		List<CreditCard> cards = new ArrayList<CreditCard>();
		//"cards": [{
		parser.nextToken();
        // The nextToken above moved from START_ARRAY to the first element's START_OBJECT, or to
        // END_ARRAY for an empty array, which gives an empty list.
        while(parser.getCurrentToken() != JsonToken.END_ARRAY) {
			CreditCard eachCard = parseCreditCard(parser);
			// Steps past the element's END_OBJECT onto the next element or onto the END_ARRAY that
			// ends the loop.
			parser.nextToken();
			cards.add(eachCard);
			
			if (parser.getCurrentToken() == null && parser.getText() == null) {
            	break;
            }
        }
        
        return cards;
	}

	private CreditCard parseCreditCard(JsonParser parser) throws IOException {
		CreditCard card = new CreditCard();
		while(parser.nextToken() != JsonToken.END_OBJECT) {
			String field = parser.getCurrentName();
			parser.nextToken();
			if (field == null && parser.getText() == null) {
            	break;
            } else if ("name".equals(field)) {
				card.setCardType(parser.getText());
			} else if ("code".equals(field)) {
				card.setCode(parser.getText());
			} else if ("cvc_image_url".equals(field)) {
				card.setImageUrl(parser.getText());
			} else {
				parser.skipChildren();
			}
		}
		
		return card;
	}
}
