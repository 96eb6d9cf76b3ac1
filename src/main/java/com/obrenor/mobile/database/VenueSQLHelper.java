/*
 * Reads and writes venue rows through a DatabaseManagerInterface, pairing fixed SQL strings with
 * one shared VenueTable that turns cursor rows into Venue objects and venues into column values.
 * Each query method opens a cursor, maps it and closes it before returning. Each write stamps
 * lastModified with the current time before handing the venue to the table. The upserts first
 * check whether the venue id is already stored and then choose insert or update; the bulk variant
 * does this inside one transaction.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterListVenue;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite implementation of {@link VenueDAO} on the venues table.
 */
public class VenueSQLHelper implements VenueDAO {

    /**
     * One VenueTable is shared by all instances; every method uses it for the column mapping and
     * the update SQL.
     */
    private static final VenueTable venueTable = new VenueTable();
    /**
     * The same id is bound to both placeholders, so a match on either the back-end id (TAP_ID) or
     * the row id finds the venue.
     */
    private static final String SQL_VENUE_DETAIL = "SELECT * FROM venues WHERE TAP_ID=? OR _id=?";
    private static final String SQL_ALL_VENUES = "SELECT * FROM venues";
    private static final String SQL_VENUES_FOR_MARKET = "SELECT * FROM venues WHERE MARKET_ID=? ORDER BY VENUE_NAME ASC";
    /**
     * An implicit join: only venues whose TAP_ID appears in favorites.VENUE_ID come back, sorted
     * by name.
     */
    private static final String SQL_FAVORITE_VENUES = "SELECT venues.* FROM venues, favorites"
            + " WHERE favorites.VENUE_ID=venues.TAP_ID ORDER BY venues.VENUE_NAME ASC";
    /**
     * Used by upsertVenue after an update, because executeSQL returns no row id.
     */
    private static final String SQL_ROW_ID = "SELECT _id FROM venues WHERE TAP_ID=?";

    private final DatabaseManagerInterface helper;

    public VenueSQLHelper(DatabaseManagerInterface helper) {
        this.helper = helper;
    }

    @Override
    public Venue getVenueDetail(String venueId) throws SQLException {
        if (venueId == null) {
            return null;
        }
        CursorInterface cursor = helper.rawQuery(SQL_VENUE_DETAIL, new String[]{venueId, venueId});
        // If one row matches by TAP_ID and another by _id, only the row the cursor reaches first
        // is mapped.
        Venue venue = cursor.moveToFirst() ? venueTable.mapRow(cursor) : null;
        cursor.close();
        return venue;
    }

    @Override
    public Map<String, Venue> getAllVenues() throws SQLException {
        CursorInterface cursor = helper.rawQuery(SQL_ALL_VENUES, null);
        List<Venue> venues = venueTable.mapRows(cursor);
        cursor.close();
        // Keyed by the venue id that mapRow takes from TAP_ID.
        Map<String, Venue> map = new HashMap<String, Venue>();
        for (Venue venue : venues) {
            map.put(venue.getId(), venue);
        }
        return map;
    }

    @Override
    public AdapterListVenue getVenuesForMarketAdapter(String marketId) throws SQLException {
        CursorInterface cursor = helper.rawQuery(SQL_VENUES_FOR_MARKET, new String[]{marketId});
        List<Venue> venues = venueTable.mapRows(cursor);
        cursor.close();
        return new AdapterListVenue(AdapterListVenue.CATEGORY_TYPE_NAME, venues);
    }

    @Override
    public AdapterListVenue getFavoriteVenues() throws SQLException {
        CursorInterface cursor = helper.rawQuery(SQL_FAVORITE_VENUES, null);
        List<Venue> venues = venueTable.mapRows(cursor);
        cursor.close();
        return new AdapterListVenue(AdapterListVenue.CATEGORY_TYPE_NAME, venues);
    }

    @Override
    public long insertVenue(Venue venue) throws SQLException {
        // The stamp is set on the caller's Venue, so after the call it holds the stored
        // LAST_MODIFIED value.
        venue.setLastModified(System.currentTimeMillis());
        return helper.insertOrThrow(venueTable, venue);
    }

    @Override
    public void updateVenue(Venue venue) throws SQLException {
        venue.setLastModified(System.currentTimeMillis());
        // true makes executeSQL run this statement in its own transaction; inside upsertVenues
        // that transaction nests within the one opened by startTransaction.
        helper.executeSQL(venueTable.getUpdateSQL(), VenueTable.getUpdateValues(venue), true);
    }

    @Override
    public void updateLiteVenue(Venue venue) throws SQLException {
        venue.setLastModified(System.currentTimeMillis());
        // The lite update writes only TIMEZONE and LAST_MODIFIED for the row with this TAP_ID.
        helper.executeSQL(venueTable.getUpdateLiteSQL(), VenueTable.getUpdateLiteValues(venue), true);
    }

    @Override
    public long upsertVenue(Venue venue) throws SQLException {
        // Existence is checked through getVenueDetail, which matches TAP_ID or _id; a null id
        // returns null there and so goes down the insert path.
        if (getVenueDetail(venue.getId()) == null) {
            return insertVenue(venue);
        }
        updateVenue(venue);
        CursorInterface cursor = helper.rawQuery(SQL_ROW_ID, new String[]{venue.getId()});
        // This gives -1 when no row has this TAP_ID, for example when the earlier match was on _id
        // only.
        long rowId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        return rowId;
    }

    @Override
    public void upsertVenues(List<Venue> venues, Map<String, Venue> existingVenues) throws SQLException {
        // A null or empty list returns before any query is run or any transaction is started.
        if (venues == null || venues.isEmpty()) {
            return;
        }
        // The keys are copied so that ids inserted below can be added without changing the
        // caller's map; with no map given, all venues are loaded once to build the set.
        Set<String> existing = new HashSet<String>((existingVenues != null ? existingVenues : getAllVenues()).keySet());
        helper.startTransaction();
        try {
            for (Venue venue : venues) {
                if (existing.contains(venue.getId())) {
                    updateVenue(venue);
                } else {
                    insertVenue(venue);
                    // Recording the new id means that a later duplicate in the same list is
                    // updated instead of being inserted a second time.
                    existing.add(venue.getId());
                }
            }
            helper.commitTransaction();
        } finally {
            // endTransaction always runs; with DBHelper, if an exception skipped
            // commitTransaction, the whole batch is rolled back.
            helper.endTransaction();
        }
    }
}
