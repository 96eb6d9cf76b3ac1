/*
 * Logs a debug line and returns null without reading any field of the given JSON object.
 */
package com.obrenor.services.parsers;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetalAuthParser extends DefaultJSONParser<String> {

    private static Logger logger = LoggerFactory.getLogger(MetalAuthParser.class);

    @Override
    protected String parse(JSONObject jsonObject) throws ParseException {

        logger.debug("MetalAuthParser.parse()");
        return null;
    }
}
