package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the parsers the requests name by class, and Jackson parsers over response streams.
 * Parsers carry per-request state (username, DAOs, market id), so every call gets a new instance;
 * only the thread-safe JsonFactory is shared.
 */
public final class Parsers {

	private static volatile JsonFactory jsonFactory;

	private Parsers() {
	}

	/**
	 * @return a new instance of the parser class, or null when clazz is null or can't be
	 *         instantiated (no public no-argument constructor)
	 */
	@SuppressWarnings("rawtypes")
	public static DataParser getDataParser(Class clazz) {
		if (clazz == null || !DataParser.class.isAssignableFrom(clazz))
			return null;
		try {
			return (DataParser) clazz.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public static JsonParser createJsonParser(InputStream is) throws IOException {
		return getJsonFactory().createParser(is);
	}

	static JsonFactory getJsonFactory() {
		JsonFactory factory = jsonFactory;
		if (factory == null) {
			factory = new JsonFactory();
			jsonFactory = factory;
		}
		return factory;
	}

	/**
	 * Drops the shared JsonFactory; the next use creates a new one.
	 *
	 * @return always true
	 */
	public static boolean clear() {
		jsonFactory = null;
		return true;
	}
}
