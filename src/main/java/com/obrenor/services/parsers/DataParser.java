package com.obrenor.services.parsers;

import java.io.InputStream;

/**
 * Turns a response into a model object.
 *
 * @param <I> the form the parser reads directly (String, byte[], InputStream)
 * @param <T> the model type it produces
 */
public interface DataParser<I, T> {

	T parse(I data) throws ParseException;

	/**
	 * Reads a response body from the stream and parses it.
	 *
	 * @param is         the body
	 * @param buffSize   the read buffer size
	 * @param name       the name of the request, for the log
	 * @param statusCode the HTTP status
	 * @param headers    the response headers as text, for the log
	 */
	T parse(InputStream is, int buffSize, String name, int statusCode, String headers) throws ParseException;
}
