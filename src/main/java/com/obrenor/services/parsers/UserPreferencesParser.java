/*
 * Builds UserPreferences from a response holding a "prefs" object and three arrays: tap_artists,
 * tap_venues and tap_shows. parse copies the notification flags and any location fields present.
 * It then sets the includeSimilar field from SIMILAR_ARTISTS before calling parseFavoriteArtists,
 * which reads that field, so this order of steps matters. Artists are marked as device or direct,
 * and similar artists are kept only when their source artist appeared earlier in the array. Venues
 * and events are kept only when they have both a name and an id.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.UserPreferences;
import com.obrenor.app.model.Venue;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserPreferencesParser extends DefaultJSONParser<UserPreferences>
{
    private static Logger logger = LoggerFactory.getLogger(UserPreferencesParser.class);
    
    /**
     * Instance state that survives between calls. Once one response sets it true, a later parse on
     * the same instance whose prefs lack SIMILAR_ARTISTS keeps true.
     */
    private boolean includeSimilar = false;
    
    public UserPreferencesParser()
    {
    }

    @Override
    protected UserPreferences parse(JSONObject j) throws ParseException
    {
        UserPreferences preferences = new UserPreferences();

        try
        {
            JSONObject prefs = j.getJSONObject("prefs");
            // optBoolean gives false for a missing flag.
            preferences.setNotifyAnnouncement(prefs.optBoolean("ANNOUNCE_NOTIFY_ENABLED"));
            preferences.setNotifyLastMinute(prefs.optBoolean("LASTMINUTE_NOTIFY_ENABLED"));
            preferences.setNotifyLiveRecording(prefs.optBoolean("RECORDING_NOTIFY_ENABLED"));            
            
            // Each location key is read only if present, so absent ones leave the defaults of
            // UserPreferences. A key that is present but of the wrong type throws, and that fails
            // the whole parse.
            if(prefs.has("location"))
            {
                JSONObject location = prefs.getJSONObject("location");
                if(location.has("location_set"))
                {
                    preferences.setAutoLocation(location.getBoolean("location_set"));
                }

                if(location.has("postal_code"))
                {
                    preferences.setPostCode(location.getString("postal_code"));
                }

                if(location.has("country_id"))
                {
                    preferences.setCountryId(location.getInt("country_id"));                        
                }

                if(location.has("radius"))
                {
                    preferences.setRadius(location.getInt("radius"));
                }
                if(location.has("market_id"))
                {
                    preferences.setMarketId(location.getInt("market_id"));
                }
            }
            
            if(prefs.has("SIMILAR_ARTISTS"))
            {
                includeSimilar = prefs.optBoolean("SIMILAR_ARTISTS", false);					
            }
            preferences.setIncludeSimilar( includeSimilar );

            // getJSONArray throws when an array is missing, so all three arrays are required, and
            // the helpers always receive a non-null array from here.
            JSONArray tap_artists = j.getJSONArray("tap_artists");
            preferences.setFavoriteArtists(parseFavoriteArtists(tap_artists));

            JSONArray tap_venues = j.getJSONArray("tap_venues");
            preferences.setFavoriteVenues(parseFavoriteVenues(tap_venues));

            JSONArray tap_events = j.getJSONArray("tap_shows");
            preferences.setFavoriteEvents(parseFavoriteEvents(tap_events));           
        }
        catch(JSONException e)
        {
            // Only the message is passed on. The JSONException cause is not attached.
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) "+e.getMessage());
        }

        return preferences;
    }

    /**
     * Walks tap_artists in order and drops entries without both a name and an id. artistMap
     * remembers kept entries by tap id so later "Similar" entries can resolve their source
     * artist's name. The counters feed only the debug logs.
     */
    private List<Artist> parseFavoriteArtists(JSONArray tap_artists) throws ParseException, JSONException
    {
          
        List<Artist> favorite_artists = new ArrayList<Artist>();
        Map<String, Artist> artistMap = new HashMap<String, Artist>();
        int directCount = 0;
        int similarCount = 0;
        int musicCount = 0;
        if(tap_artists != null)
        {
            int size = tap_artists.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject obj = tap_artists.getJSONObject(i);
                String artistName = obj.optString("tap_name");
                String tapId = obj.optString("tap_id");

                if ( !TmUtil.isEmpty(artistName) && !TmUtil.isEmpty(tapId) )
                {
                    Artist artist = new Artist();
                    artist.setTapId(tapId);
                    artist.setArtistName(artistName);

                    // Ignored artists are placed in the map but never in the list, so they can
                    // still act as the source of a later similar artist.
                    if( obj.optBoolean("ignore", false) )
                    {
                        artistMap.put(tapId, artist);
                        continue;
                    }
                    
                    String source = obj.optString("source");
                    
                    // An artist without a source is only remembered in the map and not returned.
                    if( TmUtil.isEmpty(source))
                    {
                        artistMap.put(tapId, artist);
                    }
                    else if( "Device".equalsIgnoreCase(source) )
                    {
                        artist.setMusicScape(true);
                        favorite_artists.add(artist); 
                        musicCount++;
                        logger.debug("-------- adding device "  + artist.getArtistName() +  " scrap" + artist.isMusicScape());
                    }
                    else if( "Direct".equalsIgnoreCase(source) )
                    {                        
                        artist.setMusicScape(false);
                        favorite_artists.add(artist); 
                        logger.debug("-------- adding direct "  + artist.getArtistName() +  " scrap" + artist.isMusicScape());
                        directCount++;
                        
                    }
                    else if("Similar".equalsIgnoreCase(source) && includeSimilar )
                    {
                        String source_tap_id = obj.optString("source_tap_id", "");
                        Artist source_artist = artistMap.get(source_tap_id);

                        if(source_artist!=null)
                        {
                            artist.setMusicScape(false);
                            artist.setSourceTapId(source_tap_id);
                            artist.setSourceArtistName(source_artist.getArtistName());				
                            favorite_artists.add(artist);
                            logger.debug("-------- adding sim "  + artist.getArtistName() +  " scrap" + artist.isMusicScape());
                            similarCount++;
                        }
                        else
                        {
                            logger.debug("-------- adding skip sim "  + artist.getArtistName() +  " id" + source_tap_id );                            
                        }
                    }
                    else{
                        logger.debug("-------- adding to map "  + artist.getArtistName() +  " id" + tapId );
                    }

                    // cache artist by tapId for similar-artist lookups
                    artistMap.put(tapId, artist);
                }        
            }
        }

        logger.debug("-------- Parse size direct " +  directCount  );
        logger.debug("-------- Parse size device " +  musicCount  );
        logger.debug("-------- Parse size sim " +  similarCount  );
        return favorite_artists;

    }


    /**
     * Copies each venue with both tap_name and tap_id into a Venue, using the tap id as its id.
     * getJSONObject throws if an element is not an object.
     */
    private List<Venue> parseFavoriteVenues(JSONArray tap_venues) throws ParseException, JSONException

    {
        List<Venue> favorite_venues = new ArrayList<Venue>();
        if(tap_venues != null)
        {
            int size = tap_venues.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject obj = tap_venues.getJSONObject(i);
                String venueName = obj.optString("tap_name");
                String tapId = obj.optString("tap_id");

                if ( !TmUtil.isEmpty(venueName) && !TmUtil.isEmpty(tapId))
                {
                    Venue venue = new Venue();
                    venue.setId(tapId);
                    venue.setVenueName(venueName);
                    favorite_venues.add(venue);
                }
            }
        }
        return favorite_venues;
    }

    /**
     * Same rules as the venue list. Each kept entry becomes an Event with the tap id and name as
     * title.
     */
    private List<Event> parseFavoriteEvents(JSONArray tap_events)throws ParseException, JSONException
    {

        List<Event> favorite_events = new ArrayList<Event>();

        if(tap_events != null)
        {
            int size = tap_events.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject obj = tap_events.getJSONObject(i);
                String eventTitle = obj.optString("tap_name");
                String tapId = obj.optString("tap_id");
                if ( !TmUtil.isEmpty(eventTitle) && !TmUtil.isEmpty(tapId))
                {
                    Event event = new Event();
                    event.setTapId(tapId);
                    event.setTitle(eventTitle);
                    favorite_events.add(event);
                }

            }
        }
        return favorite_events;
    }



}
