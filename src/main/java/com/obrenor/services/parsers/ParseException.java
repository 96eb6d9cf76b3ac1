package com.obrenor.services.parsers;

/**
 * Thrown when a response (JSON, XML or bytes) can't be turned into the expected model objects.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
