/*
 * Reads a delivery-options response as a token stream into a list of DeliveryOption, one per
 * element of the top-level "deliveries" array. An element may hold nested description, region and
 * service-level objects, read by inline loops or by parseDeliveryDescription, and totals, which go
 * to TotalParserHelper. Every nested loop consumes up to its own END_OBJECT or END_ARRAY, so the
 * enclosing loop's next nextToken lands on the next field name. A loop that stopped early would
 * misalign every field after it.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.ETicketDeliveryMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeliveryOptionParser extends JacksonByteParser<List<DeliveryOption>> {

	@Override
	public List<DeliveryOption> parse(JsonParser parser) throws ParseException {
		try {
			// Stays null when the response lacks "deliveries".
			List<DeliveryOption> deliveryOptions = null;
			
			parser.nextToken();//start object
			
	        while(parser.nextToken() != JsonToken.END_OBJECT) {
	        	String field = parser.getCurrentName();
	            parser.nextToken();
	            // Both are null once the stream is exhausted, which ends the loop instead of
	            // reading past the end.
	            if (field == null && parser.getText() == null) {
	            	break;
	            }
	            
	            if (field.equals("deliveries")) {
					deliveryOptions = parseDeliveryOptionsList(parser);
				} else {
					parser.skipChildren();
				}
	        }
	        
	        return deliveryOptions;
		}catch (JsonParseException e) {
			throw new ParseException("JsonParseException:" + e.getMessage());
		} catch (IOException e) {
			throw new ParseException("IOException:" + e.getMessage());
		}
	}

	private List<DeliveryOption> parseDeliveryOptionsList(JsonParser parser) throws IOException {
		List<DeliveryOption> deliveryOptions = new ArrayList<DeliveryOption>();
		//"deliveries": [{
        while(parser.nextToken() != JsonToken.END_ARRAY) {
        	// The loop header's nextToken has just moved onto an element's START_OBJECT, and
        	// parseDeliveryOption returns on that element's END_OBJECT.
        	DeliveryOption option = parseDeliveryOption(parser);
        	deliveryOptions.add(option);
        }
		return deliveryOptions;
	}

	private DeliveryOption parseDeliveryOption(JsonParser parser) throws IOException {
		DeliveryOption option = new DeliveryOption();
		String field;
        while(parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            parser.nextToken();
            if (field == null && parser.getText() == null) {
            	break;
            }
            
            if (field.equals("id")) {
				option.setId(parser.getText());
			} else if (field.equals("description")) {
				parseDeliveryDescription(option, parser);
			} else if (field.equals("carrier")) {
				option.setCarrier(parser.getText());
			} else if (field.equals("totals")) {
				// The parser sits on the totals value when it is handed over, and this loop relies
				// on the helper leaving the cursor on that value's closing token.
				option.setTotals(TotalParserHelper.parseTotals(parser));
			} else if (field.equals("service_level")) {
				option.setServiceLevel(parser.getText());
			} else if(field.equals("source_region")){
				// The defaults "" and -1 are kept when the region object lacks description or id.
				// The shared field variable is overwritten here, which is harmless because the
				// outer loop reassigns it before using it again.
				String sourceRegion = "";
				int id = -1;
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					field = parser.getCurrentName();
					parser.nextToken();
					if (field == null && parser.getText() == null) {
						break;
					}
					if (field.equals("id")) {
						// getIntValue needs a numeric token, so a non-numeric id makes Jackson
						// throw, and parse reports that as ParseException.
						id = parser.getIntValue();
					} else if (field.equals("description")) {
						sourceRegion = parser.getText();
					} else {
						parser.skipChildren();
					}
				}
				option.setSourceRegion(sourceRegion, id);
			} else if(field.equals("destination_region")){
				String destinationRegion = "";
				int id = -1;
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					field = parser.getCurrentName();
					parser.nextToken();
					if (field == null && parser.getText() == null) {
						break;
					}
					if (field.equals("id")) {
						id = parser.getIntValue();
					} else if (field.equals("description")) {
						destinationRegion = parser.getText();
					} else {
						parser.skipChildren();
					}
				}
				option.setDestinationRegion(destinationRegion, id);
			} else if (field.equals("delivery_options")) {
				List<ETicketDeliveryMethod> servicelevels = new ArrayList<ETicketDeliveryMethod>();
				// "delivery_options": [{
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					// One ETicketDeliveryMethod is built per array element after the header's
					// nextToken has moved onto its START_OBJECT, and fields the element lacks stay
					// unset.
					ETicketDeliveryMethod serviceLevel = new ETicketDeliveryMethod();
					while (parser.nextToken() != JsonToken.END_OBJECT) {
						// {
						field = parser.getCurrentName();
						parser.nextToken();
						if ("description".equals(field)) {
							// The nested description object holds the short, long, eta and
							// barcode_display_date texts, and this loop ends on its END_OBJECT so
							// the element loop resumes at the next field.
							while (parser.nextToken() != JsonToken.END_OBJECT) {
								field = parser.getCurrentName();
								parser.nextToken();
								if ("short".equals(field)) {
									serviceLevel.setShortDescription(parser
											.getText());
								} else if ("long".equals(field)) {
									serviceLevel.setLongDescription(parser
											.getText());
								} else if ("eta".equals(field)) {
									serviceLevel.setETADescription(parser
											.getText());
								} else if ("barcode_display_date".equals(field)) {
									serviceLevel
											.setBarcodeDisplayDateDescription(parser
													.getText());
								} else {
									parser.skipChildren();
								}
							}
						} else if ("rank".equals(field)) {
							serviceLevel.setRank(parser
									.getIntValue());
						} else if ("service_level".equals(field)) {
							serviceLevel.setServiceLevel(parser
									.getText());
						} else {
							parser.skipChildren();
						}
					}
					servicelevels.add(serviceLevel);
				}
				option.setDeliveryOptionServiceLevels(servicelevels);
			} else {
				parser.skipChildren();
			}
        }
		return option;
	}

	/**
	 * Maps "short" to the option's title and "long" to its description, and stops on the
	 * description object's END_OBJECT.
	 */
	private void parseDeliveryDescription(DeliveryOption option, JsonParser parser) throws IOException {
		String field;
		while(parser.nextToken() != JsonToken.END_OBJECT) {
			field = parser.getCurrentName();
            parser.nextToken();
            if (field == null && parser.getText() == null) {
            	break;
            }
			
			if(field.equals("short")){
				option.setTitle(parser.getText());
			} else if(field.equals("long")){
				option.setDescription(parser.getText());
			} else {
				parser.skipChildren();
			}
		}
	}
	
}
