/*
 * Describes the venues table to the DatabaseTable base: its columns and indexes, and the column
 * lists for full and lite updates. It also converts between Venue objects and row values in both
 * directions. getValues produces one string per named column, in the order of the list it is
 * given, so the same list drives both the update SQL and its bound values. mapRow reads whatever
 * columns the cursor returns, matched by name, and mapRows walks the cursor from its first row.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Venue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The venues of the markets and events. TAP_ID is the venue's id at the back end, the one
 * events.VENUE_ID and favorites.VENUE_ID hold; _id is the row id (the same number when the id is
 * numeric).
 */
public class VenueTable extends DatabaseTable {

    /**
     * The order matches the setColumn indexes 0 to 14, and getContentMap pairs each name with the
     * getValues entry at the same index.
     */
    public static final String[] COLUMNS = {
        "_id", "TAP_ID", "VENUE_NAME", "STREET", "CITY", "REGION", "POSTCODE", "COUNTRY", "TIMEZONE",
        "LATITUDE", "LONGITUDE", "PHONE", "SEATING_CHART_URL", "MARKET_ID", "LAST_MODIFIED"
    };
    /** The columns a full update sets, then the TAP_ID key. */
    private static final String[] UPDATE_COLUMNS = {
        "VENUE_NAME", "STREET", "CITY", "REGION", "POSTCODE", "COUNTRY", "TIMEZONE", "LATITUDE",
        "LONGITUDE", "PHONE", "SEATING_CHART_URL", "MARKET_ID", "LAST_MODIFIED", "TAP_ID"
    };
    /**
     * Same layout as UPDATE_COLUMNS: the columns that are set come first, then the TAP_ID key.
     */
    private static final String[] UPDATE_LITE_COLUMNS = {"TIMEZONE", "LAST_MODIFIED", "TAP_ID"};

    public VenueTable() {
        // 15 columns, one setColumn call for each index 0 to 14, matching COLUMNS.
        super("venues", 15);
        setColumn(0, "_id", "INTEGER", false, true);
        setColumn(1, "TAP_ID", "TEXT(25)", false);
        setColumn(2, "VENUE_NAME", "TEXT", true);
        setColumn(3, "STREET", "TEXT", true);
        setColumn(4, "CITY", "TEXT", true);
        setColumn(5, "REGION", "TEXT", true);
        setColumn(6, "POSTCODE", "TEXT(15)", true);
        setColumn(7, "COUNTRY", "TEXT(5)", true);
        setColumn(8, "TIMEZONE", "TEXT", true);
        setColumn(9, "LATITUDE", "REAL", true);
        setColumn(10, "LONGITUDE", "REAL", true);
        setColumn(11, "PHONE", "TEXT", true);
        setColumn(12, "SEATING_CHART_URL", "TEXT", true);
        setColumn(13, "MARKET_ID", "INTEGER", true);
        setColumn(14, "LAST_MODIFIED", "INTEGER", false);
        // TAP_ID gets a unique index, and MARKET_ID an ascending index for the per-market lookup
        // in VenueSQLHelper.
        addUniqueIndex("UNIQUE_VENUE_TAP_ID", "TAP_ID");
        addColumnIndex("index_venue_market_id", "MARKET_ID", Sort.ASC);
    }

    @Override
    public String getUpdateSQL() {
        // Overrides the base version, so full updates use UPDATE_COLUMNS keyed on TAP_ID;
        // DBHelper.updateBatch calls this too, so the rows passed to it must follow UPDATE_COLUMNS
        // order.
        return super.getUpdateSQL(UPDATE_COLUMNS, "TAP_ID");
    }

    public String getUpdateLiteSQL() {
        return super.getUpdateSQL(UPDATE_LITE_COLUMNS, "TAP_ID");
    }

    public static String[] getUpdateValues(Venue venue) {
        // Returns values in UPDATE_COLUMNS order, ending with the id that binds to the TAP_ID key.
        return getValues(UPDATE_COLUMNS, venue);
    }

    public static String[] getUpdateLiteValues(Venue venue) {
        return getValues(UPDATE_LITE_COLUMNS, venue);
    }

    /**
     * Column values for an insert or replace. The row id is the venue id when that is a number,
     * else it is left to SQLite.
     */
    @Override
    public Map<String, Object> getContentMap(Object obj) {
        // Any object that is not a Venue throws ClassCastException here.
        Venue venue = (Venue) obj;
        Map<String, Object> map = new HashMap<String, Object>();
        String[] values = getValues(COLUMNS, venue);
        for (int i = 0; i < COLUMNS.length; i++) {
            // Every value goes in as a String, including LATITUDE and LAST_MODIFIED; only _id is
            // replaced below.
            map.put(COLUMNS[i], values[i]);
        }
        try {
            // Example: id "4521" gives _id 4521L, so the row id equals the back-end id. Id "abc",
            // or a null id, makes Long.valueOf throw NumberFormatException, so _id is removed and
            // SQLite assigns the row id.
            map.put("_id", Long.valueOf(venue.getId()));
        } catch (NumberFormatException e) {
            map.remove("_id");
        }
        return map;
    }

    private static String[] getValues(String[] columns, Venue venue) {
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            // Both _id and TAP_ID take the venue id; getContentMap then turns _id into a number or
            // drops it.
            if ("_id".equals(col) || "TAP_ID".equals(col)) {
                values[i] = venue.getId();
            } else if ("VENUE_NAME".equals(col)) {
                values[i] = venue.getVenueName();
            } else if ("STREET".equals(col)) {
                values[i] = venue.getStreet();
            } else if ("CITY".equals(col)) {
                values[i] = venue.getCity();
            } else if ("REGION".equals(col)) {
                values[i] = venue.getRegion();
            } else if ("POSTCODE".equals(col)) {
                values[i] = venue.getPostCode();
            } else if ("COUNTRY".equals(col)) {
                // Only the country abbreviation is stored; mapRow rebuilds a Country that holds
                // just that abbreviation.
                values[i] = venue.getCountry() == null ? null : venue.getCountry().getAbbrev();
            } else if ("TIMEZONE".equals(col)) {
                values[i] = venue.getTimeZone();
            } else if ("LATITUDE".equals(col)) {
                // NaN marks an unknown coordinate and is stored as NULL, which mapRow reads back
                // as NaN; a latitude of 51.5 is stored as "51.5".
                values[i] = Double.isNaN(venue.getLatitude()) ? null : Double.toString(venue.getLatitude());
            } else if ("LONGITUDE".equals(col)) {
                values[i] = Double.isNaN(venue.getLongitude()) ? null : Double.toString(venue.getLongitude());
            } else if ("PHONE".equals(col)) {
                values[i] = venue.getPhone();
            } else if ("SEATING_CHART_URL".equals(col)) {
                values[i] = venue.getSeatingChartURL();
            } else if ("MARKET_ID".equals(col)) {
                values[i] = venue.getMarketId();
            } else if ("LAST_MODIFIED".equals(col)) {
                // Stored as the decimal text of the millisecond time that VenueSQLHelper sets.
                values[i] = Long.toString(venue.getLastModified());
            }
        }
        return values;
    }

    /** Maps the row the cursor is on; null for a null or empty cursor. The id is the TAP id. */
    public Venue mapRow(CursorInterface cursor) throws SQLException {
        // The check is on the whole result, not on the current row, so the caller must already
        // have placed the cursor on a row.
        if (cursor == null || cursor.isResultEmpty()) {
            return null;
        }
        // Looping over the result's own column names lets one method serve SELECT * and the
        // venues.* join; columns not named here, such as _id, are skipped, and fields with no
        // column keep Venue's defaults.
        String[] columns = cursor.getColumnNames();
        Venue venue = new Venue();
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            if ("TAP_ID".equals(col)) {
                // The Venue id always comes from TAP_ID and never from _id.
                venue.setId(cursor.getString(i));
            } else if ("VENUE_NAME".equals(col)) {
                venue.setVenueName(cursor.getString(i));
            } else if ("STREET".equals(col)) {
                venue.setStreet(cursor.getString(i));
            } else if ("CITY".equals(col)) {
                venue.setCity(cursor.getString(i));
            } else if ("REGION".equals(col)) {
                venue.setRegion(cursor.getString(i));
            } else if ("POSTCODE".equals(col)) {
                venue.setPostCode(cursor.getString(i));
            } else if ("COUNTRY".equals(col)) {
                String abbrev = cursor.getString(i);
                if (abbrev != null) {
                    Country country = new Country();
                    country.setAbbrev(abbrev);
                    venue.setCountry(country);
                }
            } else if ("TIMEZONE".equals(col)) {
                venue.setTimeZone(cursor.getString(i));
            } else if ("LATITUDE".equals(col)) {
                String lat = cursor.getString(i);
                // A NULL value stays NaN; any other text goes through parseDouble, which throws
                // NumberFormatException if the text is not a number.
                venue.setLatitude(lat == null ? Double.NaN : Double.parseDouble(lat));
            } else if ("LONGITUDE".equals(col)) {
                String lon = cursor.getString(i);
                venue.setLongitude(lon == null ? Double.NaN : Double.parseDouble(lon));
            } else if ("PHONE".equals(col)) {
                venue.setPhone(cursor.getString(i));
            } else if ("SEATING_CHART_URL".equals(col)) {
                venue.setSeatingChartURL(cursor.getString(i));
            } else if ("MARKET_ID".equals(col)) {
                venue.setMarketId(cursor.getString(i));
            } else if ("LAST_MODIFIED".equals(col)) {
                venue.setLastModified(cursor.getLong(i));
            }
        }
        return venue;
    }

    public List<Venue> mapRows(CursorInterface cursor) throws SQLException {
        List<Venue> list = new ArrayList<Venue>();
        // A null cursor, an empty result, or a failed move to the first row each give an empty
        // list rather than null.
        if (cursor == null || cursor.isResultEmpty() || !cursor.moveToFirst()) {
            return list;
        }
        // A do-while loop, because moveToFirst has already placed the cursor on the first row;
        // each pass maps the current row and then advances until moveToNext returns false.
        do {
            list.add(mapRow(cursor));
        } while (cursor.moveToNext());
        return list;
    }
}
