/*
 * Scans the top-level response object for wallet_item_id and returns its text as soon as it is
 * found, skipping every other field's value. It returns null if the object ends, or the input runs
 * out, without that field. IOException is wrapped in ParseException.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalletTokenParser extends JacksonByteParser<String>{
    private static Logger logger = LoggerFactory.getLogger(WalletTokenParser.class);

    @Override
    public String parse(JsonParser jsonParser) throws ParseException {
        try{
            // Move to the start of the object
            jsonParser.nextToken();
            // The null check stops the loop at end of input, so a truncated body returns null
            // instead of looping.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.getCurrentToken() != null) {
                String fieldName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                if("wallet_item_id".equals(fieldName)){
                    return jsonParser.getText();
                }else {
                    jsonParser.skipChildren();
                }
            }
        }catch (IOException exception) {
            throw new ParseException("IOException:" + exception.getMessage());
        }
        return null;
    }
}
