/*
 * Reports a payment-option delete as successful without reading the response, so any body yields
 * true.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeletePaymentOptionParser extends JacksonByteParser<Boolean>{
	private static Logger logger = LoggerFactory.getLogger(DeletePaymentOptionParser.class);

	@Override
	public Boolean parse(JsonParser parser) throws ParseException {
		//response body is not read
		return true;
	}

}
