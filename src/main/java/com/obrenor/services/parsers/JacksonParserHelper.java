package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonParserHelper {

    private static Logger logger = LoggerFactory.getLogger(JacksonParserHelper.class);

    /**
     * Does nothing unless the parser is on START_ARRAY or START_OBJECT.
     */
    public static void skipChild(String depth, JsonParser parser) throws IOException {

        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            skipArray(depth, parser);
        } else if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
            skipObject(depth, parser);
        }
    }

    /**
     * Expects the parser on START_OBJECT and leaves it on the matching END_OBJECT.
     */
    public static void skipObject(String depth, JsonParser parser) throws IOException {

        while (parser.nextToken() !=
                JsonToken.END_OBJECT) {

            parser.getCurrentName();
            parser.nextToken();

            parser.skipChildren();
        }
    }

    /**
     * Every element is skipped whole, whether object, array or scalar. An empty array
     * stops at once on END_ARRAY.
     */
    public static void skipArray(String depth, JsonParser parser) throws IOException {

        parser.nextToken();

        while (parser.getCurrentToken() !=
                JsonToken.END_ARRAY) {
            parser.skipChildren();

            parser.nextToken();
        }
    }
}
