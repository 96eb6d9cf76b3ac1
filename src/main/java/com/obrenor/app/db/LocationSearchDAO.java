/*
 * Declares the storage operations on saved location searches: lookup by city, state and country or
 * by exact coordinates, plain insert or upsert, an existence check, a size cap and deletion. Every
 * method declares SQLException, so callers must handle database failures.
 */
package com.obrenor.app.db;

import com.obrenor.app.model.LocationSearch;

import java.sql.SQLException;
import java.util.List;

/**
 * The locations the user searched for, kept to offer them again.
 */
public interface LocationSearchDAO {

    List<LocationSearch> getAllLocationSearch() throws SQLException;

    LocationSearch getLocationSearch(String city, String state, String country) throws SQLException;

    /**
     * Finds an entry by its latitude and longitude pair rather than by place name.
     */
    LocationSearch getLocationSearch(double latitude, double longitude) throws SQLException;

    boolean insertLocationSearch(LocationSearch locationSearch) throws SQLException;

    boolean upsertLocationSearch(LocationSearch locationSearch) throws SQLException;

    boolean isLocationSearchExist(LocationSearch locationSearch) throws SQLException;

    void deleteAllLocationSearch() throws SQLException;

    /** Drops the oldest entries above the threshold. */
    boolean normalizeTableSize(int threshold) throws SQLException;

    boolean deleteLocation(LocationSearch locationSearch) throws SQLException;

    /**
     * Releases the DAO's database resources once the caller is done with it.
     */
    void close() throws SQLException;
}
