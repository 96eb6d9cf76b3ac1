package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.obrenor.app.model.setListFM.ArtistSetListFMData;
import com.obrenor.services.reggie.ObjectMapper;

import java.io.IOException;

/**
 * Maps the setlist search answer onto ArtistSetListFMData with Jackson data binding; fields the
 * model does not declare are skipped.
 */
public class ArtistSetListFMParser extends JacksonByteParser<ArtistSetListFMData> {

	@Override
	public ArtistSetListFMData parse(JsonParser parser) throws ParseException {
		try {
			return new ObjectMapper().readValue(parser, ArtistSetListFMData.class);
		} catch (IOException e) {
			throw new ParseException("IOException in setlist parse. " + e.getMessage(), e);
		}
	}
}
