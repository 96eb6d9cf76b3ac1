/*
 * Binds the JSON at the stream's next token to a container of embedded images, using a new
 * ObjectMapper for each call.
 */
package com.obrenor.services.parsers.ISMDS.Discover;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleImages;
import com.obrenor.services.parsers.JacksonByteParser;
import com.obrenor.services.parsers.ParseException;

import java.io.IOException;

public class DiscoveryMultiListImagesParser extends JacksonByteParser {

    @Override
    public DiscoveryEmbeddedMultipleImages parse(JsonParser jp) throws ParseException {
        DiscoveryEmbeddedMultipleImages images = null;
        try {
            jp.nextToken();
            ObjectMapper mapper = new ObjectMapper();
            images = mapper.readValue(jp, DiscoveryEmbeddedMultipleImages.class);
        } catch (IOException e) {
            // The IOException is printed, not rethrown, so images remains null and that null is
            // what parse returns.
            e.printStackTrace();
        }
        return images;
    }
}
