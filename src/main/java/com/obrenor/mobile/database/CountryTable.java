/*
 * Stores the country list in the countries table and reads it back. getInsertSQL is a replace, so
 * downloading a country again overwrites its row by _id. getInsertValues gives the values in
 * INSERT_COLUMNS order, and getContentMap pairs those same values with their column names. mapRows
 * rebuilds Country objects by column name.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Country;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The countries offered in address forms, keyed by their TAP id.
 */
public class CountryTable extends DatabaseTable {

    /**
     * This order is shared by getInsertSQL, getInsertValues and getContentMap, so all three change
     * together.
     */
    private static final String[] INSERT_COLUMNS = {"_id", "COUNTRY_NAME", "ABBREV", "COUNTRY_CODE", "DELETED", "LAST_MODIFIED"};

    public CountryTable() {
        super("countries", 6);
        setColumn(0, "_id", "INTEGER", false);
        setColumn(1, "COUNTRY_NAME", "TEXT", true);
        setColumn(2, "ABBREV", "TEXT(5)", true);
        setColumn(3, "COUNTRY_CODE", "INTEGER", true);
        setColumn(4, "DELETED", "INTEGER", false, "0");
        setColumn(5, "LAST_MODIFIED", "INTEGER", false);
        // _id is a plain primary key taken from the country, not generated, so a replace with the
        // same id overwrites the stored row.
        setPrimaryKeyFields(new String[]{"_id"});
    }

    /** A country stored already is replaced by the new download. */
    @Override
    public String getInsertSQL() {
        return super.getReplaceSQL(INSERT_COLUMNS);
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    public String[] getInsertValues(Country country) {
        // COUNTRY_CODE and LAST_MODIFIED become decimal strings and DELETED becomes 1 or 0; for
        // example, code 7 is written as "7".
        return new String[]{
            country.getId(),
            country.getCountryName(),
            country.getAbbrev(),
            Integer.toString(country.getCountryCode()),
            country.isDeleted() ? "1" : "0",
            Long.toString(country.getLastModified())
        };
    }

    @Override
    public Map<String, Object> getContentMap(Object obj) {
        Country country = (Country) obj;
        String[] values = getInsertValues(country);
        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike ArtistTable, this keeps null values in the map, so every insert column is present
        // as a key.
        for (int i = 0; i < INSERT_COLUMNS.length; i++) {
            map.put(INSERT_COLUMNS[i], values[i]);
        }
        return map;
    }

    public List<Country> mapRows(CursorInterface cursor) throws SQLException {
        List<Country> list = new ArrayList<Country>();
        // A null cursor, an empty one, or one that cannot move to its first row all give an empty
        // list.
        if (cursor == null || cursor.isResultEmpty() || !cursor.moveToFirst()) {
            return list;
        }
        do {
            String[] columns = cursor.getColumnNames();
            Country country = new Country();
            for (int i = 0; i < columns.length; i++) {
                if ("_id".equals(columns[i])) {
                    country.setId(cursor.getString(i));
                } else if ("COUNTRY_NAME".equals(columns[i])) {
                    country.setCountryName(cursor.getString(i));
                } else if ("ABBREV".equals(columns[i])) {
                    country.setAbbrev(cursor.getString(i));
                } else if ("COUNTRY_CODE".equals(columns[i])) {
                    country.setCountryCode(cursor.getInt(i));
                } else if ("DELETED".equals(columns[i])) {
                    // Any positive DELETED counts as deleted; mapRows returns such rows too, with
                    // the flag set.
                    country.setDeleted(cursor.getInt(i) > 0);
                } else if ("LAST_MODIFIED".equals(columns[i])) {
                    country.setLastModified(cursor.getLong(i));
                }
            }
            list.add(country);
        } while (cursor.moveToNext());
        return list;
    }
}
