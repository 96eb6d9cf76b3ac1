package com.obrenor.mobile.database;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Links artists to the events they play at (artists._id to events._id).
 */
public class ArtistEventTable extends DatabaseTable {

    private static final String[] INSERT_COLUMNS = {"ARTIST_ID", "EVENT_ID"};

    public ArtistEventTable() {
        super("artistevent", 2);
        setColumn(0, "ARTIST_ID", "INTEGER", false);
        setColumn(1, "EVENT_ID", "INTEGER", false);
        setPrimaryKeyFields(new String[]{"ARTIST_ID", "EVENT_ID"});
        addForeignKey("ARTIST_ID", "artists", "_id");
        addForeignKey("EVENT_ID", "events", "_id");
        addColumnIndex("index_artistevent_event_id", "EVENT_ID", Sort.ASC);
    }

    /** A link that exists already is replaced, so inserting it again is harmless. */
    @Override
    public String getInsertSQL() {
        return super.getReplaceSQL(INSERT_COLUMNS);
    }

    public String getReplaceSQL() {
        return super.getReplaceSQL(INSERT_COLUMNS);
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    /** Values for getReplaceSQL: the artist id, then the event id. */
    public String[] getUpsertValues(Event event, Artist artist) {
        return new String[]{artist.getId(), event.getId()};
    }

    public Map<String, Object> getContentMap(Artist artist, Event event) {
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("ARTIST_ID", artist.getId());
        map.put("EVENT_ID", event.getId());
        return map;
    }
}
