package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * Base of the Jackson streaming parsers that read the whole body first: the bytes go to a
 * JsonParser, which the subclass walks.
 */
public abstract class JacksonByteParser<T> extends AbstractByteParser<T> {

	@Override
	public T parse(byte[] data) throws ParseException {
		if (data == null)
			throw new ParseException(getClass().getSimpleName() + " no data to parse");
		JsonParser parser;
		try {
			parser = Parsers.getJsonFactory().createParser(data);
		} catch (IOException e) {
			throw new ParseException("Unable to create Jackson parser", e);
		}
		try {
			return parse(parser);
		} catch (IOException e) {
			throw new ParseException(getClass().getSimpleName() + " unable to read the JSON: " + e.getMessage(), e);
		} finally {
			try {
				parser.close();
			} catch (IOException ignore) {
			}
		}
	}

	public abstract T parse(JsonParser parser) throws ParseException, IOException;
}
