/*
 * Converts the "setlists" array of a response into SetList objects, each holding a new Artist
 * filled from the same flat record. Every field is read with a required getter, so a single
 * missing key raises JSONException. parse turns that into a ParseException, and the partly built
 * list is discarded.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.SetList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArtistSetListsParser extends DefaultJSONParser<List<SetList>> {

    private static Logger logger = LoggerFactory.getLogger(ArtistSetListsParser.class);

    @Override
    protected List<SetList> parse(JSONObject jsonObject) throws ParseException {
        // Records are added in array order; an empty "setlists" array returns an empty list.
        List<SetList> setLists = new ArrayList<>();
        try {
            JSONArray setListArray = jsonObject.getJSONArray("setlists");
            for (int i = 0; i < setListArray.length(); i++) {
                JSONObject setListObject = setListArray.getJSONObject(i);
                SetList setList = parseSetList(setListObject);
                setLists.add(setList);
            }
            return setLists;
        } catch (JSONException e) {
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
    }

    private static SetList parseSetList(JSONObject setListObject) throws JSONException, ParseException {
        SetList setList = new SetList();
        Artist artist = new Artist();
        // The artist is attached before it is filled, and the same instance receives the name and
        // tap id below.
        setList.setArtist(artist);

        setList.setServerId(setListObject.getString("setlist_id"));
        setList.setTourName(setListObject.getString("tour_name"));
        setList.setMusicBrainzId(setListObject.getString("mbid"));
        // The date text goes through DateParserHelper.parseISO8601Date. A ParseException from it
        // leaves parse unchanged, since only JSONException is caught there.
        setList.setPerformanceDate(DateParserHelper.parseISO8601Date(setListObject.getString("performance_date")));
        setList.setVenueName(setListObject.getString("venue_name"));
        setList.setVenueCityState(setListObject.getString("venue_location"));

        artist.setArtistName(setListObject.getString("artist_name"));
        artist.setTapId(setListObject.getString("artist_tap_id"));

        return setList;
    }

}
