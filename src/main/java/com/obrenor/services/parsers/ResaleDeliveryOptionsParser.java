/*
 * Streams a response object and turns each element of its "delivery_options" array into a
 * DeliveryOption through ResaleDeliveryOptionsParserHelper, skipping every other field. If the key
 * is absent, the result is an empty list rather than null.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.DeliveryOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResaleDeliveryOptionsParser extends JacksonByteParser<List<DeliveryOption>> {

    @Override
    public List<DeliveryOption> parse(JsonParser parser) throws ParseException {

        List<DeliveryOption> deliveryOptions = new ArrayList<DeliveryOption>();
        
        try {
        	// Steps onto the root START_OBJECT before reading field names.
        	parser.nextToken();
        	
        	while (parser.nextToken() != JsonToken.END_OBJECT) {

                String name = parser.getCurrentName();
                parser.nextToken();

                if ("delivery_options".equals(name)) {
                	
	                // Each advance lands on an element's START_OBJECT or on END_ARRAY, so the
	                // helper must finish on the element's END_OBJECT for the next iteration to
	                // line up.
	                while (parser.nextToken() != JsonToken.END_ARRAY) {
	                	
	                	DeliveryOption deliveryOption = ResaleDeliveryOptionsParserHelper.parseDeliveryOption(parser);
	                    deliveryOptions.add(deliveryOption);
	                }
                } else {
                    parser.skipChildren();
                }
                 
        	}        	
        } catch (IOException e) {
            // Only the message is kept; the cause is not attached to the ParseException.
            throw new ParseException("IOException:" + e.getMessage());
        }

        return deliveryOptions;
    }

}
