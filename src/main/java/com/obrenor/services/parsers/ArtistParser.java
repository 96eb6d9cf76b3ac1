/*
 * Streams artist records out of a JSON response. parse looks for the root object's "artists" field
 * and returns parseArtists on it, or an empty list when that field is absent. parseArtists is also
 * called by ArtistListParser and expects the parser on the array's START_ARRAY. Each record
 * accepts several alternative field names for the same value, and records with can_fav false are
 * dropped.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Artist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArtistParser extends JacksonByteParser<List<Artist>> {

    private static Logger logger = LoggerFactory.getLogger(ArtistParser.class);
    
    @Override
    public List<Artist> parse(JsonParser jp) throws ParseException {
        try {
            // Consumes the root START_OBJECT.
            jp.nextToken();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();

                if ("artists".equals(fieldName)) {
                    // Returns at once, so any fields after "artists" are never read.
                    return parseArtists(jp);
                } else {
                    jp.skipChildren();
                }
            }
            return new ArrayList<Artist>();
        } catch (IOException e) {
            throw new ParseException("IOException in artist parse. " + e.getMessage());
        }
    }

    public static List<Artist> parseArtists(JsonParser jp) throws IOException, ParseException {
        List<Artist> artists = new ArrayList<Artist>();

        while (jp.nextToken() != JsonToken.END_ARRAY) {
            Artist artist = new Artist();
            Boolean singlePerformerOrBand = true;
            // Defaults to true, so a record with no "can_fav" field is still kept.
            Boolean canFavorite = true;
            
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();
                
                /*
                 * NOTE: the tap id is read from the "id", "tap_id" or
                 *       "artist_id" field.
                 */
                if ("id".equals(fieldName) || "tap_id".equals(fieldName) || "artist_id".equals(fieldName)) {
                    artist.setTapId(jp.getText());
                } else if ("name".equals(fieldName) || "artist_name".equals(fieldName) || "artist".equals(fieldName)) {
                    // When a record carries more than one alias, such as both "name" and
                    // "artist_name", the one appearing last is what is stored.
                    artist.setArtistName(jp.getText());
                } else if ("mbid".equals(fieldName) || "mb_id".equals(fieldName)) {
                    String mbid = jp.getText();
                    // An empty MusicBrainz id string is stored as null rather than "".
                    if ((mbid != null) && (mbid.length() < 1)) {
                        mbid = null;
                    }
                    artist.setMusicBrainzId(mbid);
                } else if ("rank".equals(fieldName)) {
                    // getIntValue throws on a non-numeric token, and parse reports that as
                    // ParseException.
                    artist.setRank(jp.getIntValue());
                } else if ("single_performer_or_band".equals(fieldName)) {
                    singlePerformerOrBand = jp.getBooleanValue();
                } else if ("can_fav".equals(fieldName)) {
                    canFavorite = jp.getBooleanValue();
                } else {
                	jp.skipChildren();
                }
            }
            
            // Only the artist is dropped when can_fav is false; the rest of the array continues to
            // be read.
            if (canFavorite) {
                artists.add(artist);
            }
        }

        return artists;
    }
    
}
