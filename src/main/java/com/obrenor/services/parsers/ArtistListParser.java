/*
 * Walks the root object of a Jackson stream and returns the artists found in its "artists" array
 * via ArtistParser.parseArtists. "pagination" and other fields are skipped. null is returned when
 * no "artists" field appears. The one-argument parse delegates with a null genre id.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Artist;

import java.io.IOException;
import java.util.List;

public class ArtistListParser extends JacksonByteParser<List<Artist>> {

	@Override
	public List<Artist> parse(JsonParser jp) throws ParseException {
	    return parse(jp, null);
	}
	
	public List<Artist> parse(JsonParser jp, String genreId) throws ParseException {
	    try {
	        List<Artist> artists = null;
	        // Consumes the root START_OBJECT so the loop starts at the first field name.
	        jp.nextToken();
	        
	        while (jp.nextToken() != JsonToken.END_OBJECT) {
	            String fieldName = jp.getCurrentName();
	            jp.nextToken();

	            // With both name and text null, for example at the end of input, parsing stops
	            // early and returns whatever artists have been collected.
	            if ((fieldName == null) && (jp.getText() == null)) {
	                return artists;
	            }
	            
	            if ("pagination".equals(fieldName)) {
	                JacksonParserHelper.skipChild("pagination", jp);
	            } else if ("artists".equals(fieldName)) {
	                artists = ArtistParser.parseArtists(jp);
	            } else {
	                jp.skipChildren();
	            }
	        }
	        
	        return artists;
	    } catch (JsonParseException e) {
	        throw new ParseException("JsonParseException:" + e.getMessage());
	    } catch (IOException e) {
	        throw new ParseException("IOException:" + e.getMessage());
	    }
	}

}
