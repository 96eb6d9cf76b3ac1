package com.obrenor.app.db;

import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterListVenue;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * The stored venues. A venue is found by its id (the back end's id) or by its row id.
 */
public interface VenueDAO {

    /** The venue with that id or row id, or null. */
    Venue getVenueDetail(String venueId) throws SQLException;

    /** All stored venues keyed by venue id. */
    Map<String, Venue> getAllVenues() throws SQLException;

    /** The venues of a market, sorted by name, for the venue list. */
    AdapterListVenue getVenuesForMarketAdapter(String marketId) throws SQLException;

    /** The user's favourite venues, sorted by name. */
    AdapterListVenue getFavoriteVenues() throws SQLException;

    /** Inserts the venue and returns its row id. */
    long insertVenue(Venue venue) throws SQLException;

    void updateVenue(Venue venue) throws SQLException;

    /** Updates only the venue's time zone. */
    void updateLiteVenue(Venue venue) throws SQLException;

    /** Inserts or updates the venue and returns its row id. */
    long upsertVenue(Venue venue) throws SQLException;

    /**
     * Inserts the venues not in existingVenues and updates the others, in one transaction. A null
     * map is read from the database first.
     */
    void upsertVenues(List<Venue> venues, Map<String, Venue> existingVenues) throws SQLException;
}
