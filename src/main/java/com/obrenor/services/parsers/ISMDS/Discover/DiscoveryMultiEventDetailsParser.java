/*
 * Maps the JSON at the stream's next token onto a container of embedded event details, using a new
 * ObjectMapper for each call.
 */
package com.obrenor.services.parsers.ISMDS.Discover;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleEventDetails;
import com.obrenor.services.parsers.JacksonByteParser;
import com.obrenor.services.parsers.ParseException;

import java.io.IOException;

public class DiscoveryMultiEventDetailsParser extends JacksonByteParser {

    @Override
    public DiscoveryEmbeddedMultipleEventDetails parse(JsonParser jp) throws ParseException {
        DiscoveryEmbeddedMultipleEventDetails events = null;
        try {
            // Steps onto the first token so binding starts at the enclosing object.
            jp.nextToken();
            ObjectMapper mapper = new ObjectMapper();
            // return the object for this request from the json response.
            events = mapper.readValue(jp, DiscoveryEmbeddedMultipleEventDetails.class);
        } catch (IOException e) {
            // The error is only printed, so events stays null and callers receive null as the sign
            // of a failed read.
            e.printStackTrace();
        }
        return events;
    }
}
