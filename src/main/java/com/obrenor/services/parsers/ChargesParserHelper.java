/*
 * Reads a JSON array of charge objects with type, price, quantity and tax into PrimaryCartCharge
 * entries; other keys are skipped, and the type text is mapped through FeeType.valueOfRaw.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.PrimaryCartCharge;
import com.obrenor.app.model.resale.FeeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChargesParserHelper {

	/**
	 * The parser must sit on the array's START_ARRAY; the method returns with it on END_ARRAY, and
	 * an empty array yields an empty list.
	 */
	public static List<PrimaryCartCharge> parsePrimaryCartCharge(JsonParser parser) throws ParseException, IOException {

		List<PrimaryCartCharge> list = new ArrayList<PrimaryCartCharge>();

		parser.nextToken();// move to the first entry of the array
		while(parser.getCurrentToken() != JsonToken.END_ARRAY){

			PrimaryCartCharge primaryCartCharge = new PrimaryCartCharge();
			
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = parser.getCurrentName();
				parser.nextToken();
			
				if("type".equals(fieldName)){
					primaryCartCharge.setType(FeeType.valueOfRaw(parser.getText()));
				}else if ("price".equals(fieldName)) {
					primaryCartCharge.setPrice(parser.getDoubleValue());
				}else if ("quantity".equals(fieldName)) {
					primaryCartCharge.setQuantity(parser.getIntValue());
				}else if ("tax".equals(fieldName)) {
					primaryCartCharge.setTax(parser.getDoubleValue());
				}else{
					parser.skipChildren();
				}
			}
			list.add(primaryCartCharge);
			// Moves past END_OBJECT to the next START_OBJECT, or to the closing END_ARRAY that
			// ends the loop.
			parser.nextToken();
		}
		
		return list;
	}

}
