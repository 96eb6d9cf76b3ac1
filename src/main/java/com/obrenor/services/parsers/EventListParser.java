/*
 * Reads an event-list response object, passes the "events" value to
 * EventParserHelper.parseEventsList and skips "pagination" and every other field. The result is
 * null when "events" is absent, and the one-argument parse delegates with a null array name.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Event;

import java.io.IOException;
import java.util.List;

public class EventListParser extends JacksonByteParser<List<Event>> {

    @Override
    public List<Event> parse(JsonParser parser) throws ParseException {
        return parse(parser, null);
    }
    
	public List<Event> parse(JsonParser parser, String eventArrayName) throws ParseException {
        try {
            List<Event> events = null;

            // Moves onto the root START_OBJECT so the loop below starts at the first field name.
            parser.nextToken();//start object

            while(parser.nextToken() != JsonToken.END_OBJECT) {
                String field = parser.getCurrentName();
                parser.nextToken();
                // Both are null once the stream is exhausted, which stops the loop instead of
                // reading past the end.
                if (field == null && parser.getText() == null) {
                    break;
                }

                if ("pagination".equals(field)) {
                    JacksonParserHelper.skipChild("pagination",parser);
                }
                else if ("events".equals(field)) {
                    events = EventParserHelper.parseEventsList(parser, eventArrayName);
                } else {
                    parser.skipChildren();
                }
            }

            return events;
        } catch (JsonParseException e) {
            throw new ParseException("JsonParseException:" + e.getMessage());
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }
	}
}
