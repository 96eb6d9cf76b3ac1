package com.obrenor.services.parsers;

import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the parsers that read the whole body into a byte array before parsing it.
 */
public abstract class AbstractByteParser<T> implements DataParser<byte[], T> {

	@Override
	public T parse(InputStream is, int buffSize, String name, int statusCode, String headers) throws ParseException {
		byte[] bytes;
		try {
			bytes = AbstractHttpRequest.readBytes(is, buffSize);
		} catch (IOException e) {
			throw new ParseException("Unable to read the response of " + name, e);
		}
		AbstractHttpRequest.logResponse(bytes, statusCode, headers, name);
		return parse(bytes);
	}
}
