/*
 * Streams an event-detail response with Jackson and returns the Event found under its top-level
 * 'event' field, skipping every other field. Parsing the event itself is delegated to
 * EventParserHelper, with a radius unit that is null when the single-argument overload is used.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Event;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TAPEventDetailParser extends JacksonByteParser<Event> {

    private static Logger logger = LoggerFactory.getLogger(TAPEventDetailParser.class);

    @Override
    public Event parse(JsonParser jp) throws ParseException {
        return parse(jp, null);
    }

    public Event parse(JsonParser jp, final String radiusUnit) throws ParseException {
        Event event = null;
        String fieldname = null;
        JsonToken token = null;
        try {

            // Consumes the opening START_OBJECT, so the loop starts at the first field name.
            token = jp.nextToken();

            while ((token = jp.nextToken()) != JsonToken.END_OBJECT) {
                fieldname = jp.getCurrentName();
                token = jp.nextToken();

                // Stops when neither a field name nor text is available.
                if ((fieldname == null) && (jp.getText() == null)) {
                    break;
                } else if ("event".equals(fieldname)) {
                    event = EventParserHelper.parseEvent(jp, radiusUnit);
                } else {
                    // skipChildren passes over a whole nested object or array, so the next token
                    // is the following field name.
                    jp.skipChildren();
                }
            }
        } catch (JsonParseException e) {
            throw new ParseException("JsonParseException:" + e.getMessage());
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }
        // Null when no 'event' field occurs.
        return event;
    }

}
