/*
 * Reads one discovery event from a JSON stream with Jackson. If reading fails with an IOException,
 * the stack trace is printed and null is returned.
 */
package com.obrenor.services.parsers.ISMDS.Discover;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrenor.app.model.discover.DiscoveryEvent;
import com.obrenor.services.parsers.JacksonByteParser;
import com.obrenor.services.parsers.ParseException;

import java.io.IOException;

public class DiscoveryEventDetailsParser extends JacksonByteParser {

    @Override
    public DiscoveryEvent parse(JsonParser jp) throws ParseException {
        DiscoveryEvent event = null;
        try {
            // Moves the parser onto the object's opening token before the mapper binds from it.
            jp.nextToken();
            ObjectMapper mapper = new ObjectMapper();
            // return the object for this request from the json response.
            event = mapper.readValue(jp, DiscoveryEvent.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return event;
    }
}
