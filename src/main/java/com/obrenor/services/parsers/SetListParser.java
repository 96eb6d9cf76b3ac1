/*
 * Builds a SetList from one JSON object: venue, tour, ISO 8601 performance date, the artist, and
 * one Song per entry of the 'songs' array. Venue, tour, date, artist and song names are read with
 * get* calls, so if any of them is missing the whole parse fails with a ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Song;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetListParser extends DefaultJSONParser<SetList> {

    private static Logger logger = LoggerFactory.getLogger(SetListParser.class);

    @Override
    protected SetList parse(final JSONObject jsonObject) throws ParseException {

        try {
            final SetList sl = new SetList();
            sl.setVenueName(jsonObject.getString("venue_name"));
            sl.setVenueCityState(jsonObject.getString("venue_location"));
            sl.setTourName(jsonObject.getString("tour_name"));
            sl.setPerformanceDate(DateParserHelper.parseISO8601Date(jsonObject.getString("performance_date")));

            final Artist artist = new Artist();
            sl.setArtist(artist);

            artist.setTapId(jsonObject.getString("artist_tap_id"));
            artist.setArtistName(jsonObject.getString("artist_name"));

            final List<Song> songList = new ArrayList<Song>();
            final JSONArray songsJsonArray = jsonObject.getJSONArray("songs");

            // Songs keep array order; the 'sequence' value is stored on each song but not used to
            // sort them.
            for (int i = 0; i < songsJsonArray.length(); i++) {
                final Song song = parseSong(songsJsonArray.getJSONObject(i), artist);
                songList.add(song);
            }

            sl.setSongs(songList);
            return sl;

        } catch (final JSONException e) {
            throw new ParseException(this.getClass()
                    .getSimpleName()
                    + ".parse(JSONObject) " + e.getMessage());
        }
    }

    /**
     * Only 'name' is required; the purchase and preview URLs default to empty strings, encore to
     * false and sequence to 0.
     */
    private static Song parseSong(final JSONObject jsonObject, final Artist artist) throws JSONException,
            ParseException {
        final Song mySong = new Song();

        mySong.setName(jsonObject.getString("name"));

        mySong.setArtistName(artist.getArtistName());
        mySong.setBuyUrl(jsonObject.optString("itms_buy_url"));
        mySong.setPreviewUrl(jsonObject.optString("itms_preview_url"));
        mySong.setEncore(jsonObject.optBoolean("is_encore", false));
        mySong.setSequence(jsonObject.optInt("sequence", 0));
        return mySong;
    }

}
