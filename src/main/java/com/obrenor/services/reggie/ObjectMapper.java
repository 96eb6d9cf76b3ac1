package com.obrenor.services.reggie;

import com.fasterxml.jackson.databind.DeserializationFeature;

/**
 * Jackson ObjectMapper for the values the app keeps as JSON (search history, verified-fan copy):
 * unknown properties are skipped, so a value written by an older or newer version still reads.
 */
public class ObjectMapper extends com.fasterxml.jackson.databind.ObjectMapper {

	private static final long serialVersionUID = 1L;

	public ObjectMapper() {
		super();
		configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
}
