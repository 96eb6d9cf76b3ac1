/*
 * Maps Artist objects to and from the artists table. The constructor declares the twelve columns
 * and two indexes. The column arrays fix the order of SQL placeholders, and getValues turns an
 * artist into strings in whichever column order it is given. mapRow and mapRows read cursors back
 * by column name, so any SELECT column list works. getSelectNewRowSQL builds the query that finds
 * the live row for an artist's tap id.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ui.AdapterItemArtist;
import com.obrenor.app.model.ui.AdapterListArtist;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The artists the app knows (favourites, event line-ups, similar artists). Rows are soft deleted
 * through DELETED.
 */
public class ArtistTable extends DatabaseTable implements GeneratedKeyTable {

    /** Insert order of getInsertSQL and getInsertValues; _id is generated. */
    private static final String[] INSERT_COLUMNS = {
        "TAP_ID", "MB_ID", "ARTIST_NAME", "BIOGRAPHY", "IMAGE_URL", "RANK", "SOURCE_TAP_ID",
        "SOURCE_ARTIST_NAME", "ALPHA_INDEX", "DELETED", "LAST_MODIFIED"
    };
    /** Update order: the SET columns, then the _id key. */
    private static final String[] UPDATE_COLUMNS = {
        "TAP_ID", "MB_ID", "ARTIST_NAME", "BIOGRAPHY", "IMAGE_URL", "RANK", "SOURCE_TAP_ID",
        "SOURCE_ARTIST_NAME", "ALPHA_INDEX", "DELETED", "LAST_MODIFIED", "_id"
    };

    public ArtistTable() {
        // The count 12 must match the setColumn calls below, which are indexed 0 to 11.
        super("artists", 12);
        // The generated key: its definition becomes PRIMARY KEY AUTOINCREMENT, which is why
        // INSERT_COLUMNS leaves _id out.
        setColumn(0, "_id", "INTEGER", false, true);
        setColumn(1, "TAP_ID", "TEXT(25)", true);
        setColumn(2, "MB_ID", "TEXT(40)", true);
        setColumn(3, "ARTIST_NAME", "TEXT", true);
        setColumn(4, "BIOGRAPHY", "TEXT", true);
        setColumn(5, "IMAGE_URL", "TEXT", true);
        // RANK and DELETED are NOT NULL with default 0, but getValues always supplies a number for
        // both, so inserts never rely on the default.
        setColumn(6, "RANK", "INTEGER", false, "0");
        setColumn(7, "SOURCE_TAP_ID", "TEXT(25)", true);
        setColumn(8, "SOURCE_ARTIST_NAME", "TEXT", true);
        setColumn(9, "ALPHA_INDEX", "TEXT", true);
        setColumn(10, "DELETED", "INTEGER", false, "0");
        // NOT NULL with no default; getValues always writes Long.toString of the artist's value
        // here, so it is never null.
        setColumn(11, "LAST_MODIFIED", "INTEGER", false);
        addColumnIndex("index_artist_tap_id", "TAP_ID", Sort.ASC);
        addColumnIndex("index_artist_name", "ARTIST_NAME", Sort.ASC);
    }

    @Override
    public String getInsertSQL() {
        return super.getInsertSQL(INSERT_COLUMNS);
    }

    @Override
    public String getUpdateSQL() {
        // Bind the values from getUpdateValues, whose order follows UPDATE_COLUMNS with the id
        // last.
        return super.getUpdateSQL(UPDATE_COLUMNS, "_id");
    }

    public String getReplaceSQL() {
        // Unlike the insert, this passes UPDATE_COLUMNS with _id included, so its values must also
        // come from getUpdateValues.
        return super.getReplaceSQL(UPDATE_COLUMNS);
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    @Override
    public String[] getUpdateColumnNames() {
        return UPDATE_COLUMNS;
    }

    /** Maps the row the cursor is on; null for a null or empty cursor. Unknown columns are skipped. */
    @Override
    public Artist mapRow(CursorInterface cursor) throws SQLException {
        // The cursor must already sit on the wanted row; this method never moves it.
        if (cursor == null || cursor.isResultEmpty()) {
            return null;
        }
        String[] columns = cursor.getColumnNames();
        Artist artist = new Artist();
        // Matching by name rather than by position lets the cursor carry any subset of columns in
        // any order; absent or unhandled columns keep what a new Artist holds.
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            if ("_id".equals(col)) {
                artist.setId(cursor.getString(i));
            } else if ("TAP_ID".equals(col)) {
                artist.setTapId(cursor.getString(i));
            } else if ("MB_ID".equals(col)) {
                artist.setMusicBrainzId(cursor.getString(i));
            } else if ("ARTIST_NAME".equals(col)) {
                artist.setArtistName(cursor.getString(i));
            } else if ("BIOGRAPHY".equals(col)) {
                artist.setBiography(cursor.getString(i));
            } else if ("IMAGE_URL".equals(col)) {
                artist.setImageUrl(cursor.getString(i));
            } else if ("RANK".equals(col)) {
                artist.setRank(cursor.getInt(i));
            } else if ("SOURCE_TAP_ID".equals(col)) {
                artist.setSourceTapId(cursor.getString(i));
            } else if ("SOURCE_ARTIST_NAME".equals(col)) {
                artist.setSourceArtistName(cursor.getString(i));
            } else if ("DELETED".equals(col)) {
                // Any positive value counts as deleted; getValues writes 1 or 0.
                artist.setDeleted(cursor.getInt(i) > 0);
            } else if ("LAST_MODIFIED".equals(col)) {
                artist.setLastModified(cursor.getLong(i));
            }
        }
        return artist;
    }

    /** All rows of the cursor; an empty list for a null or empty cursor. */
    public List<Artist> mapRows(CursorInterface cursor) throws SQLException {
        List<Artist> list = new ArrayList<Artist>();
        if (cursor == null || cursor.isResultEmpty()) {
            return list;
        }
        // moveToFirst positions the cursor before the first mapRow call; if it returns false, the
        // list stays empty.
        if (cursor.moveToFirst()) {
            list.add(mapRow(cursor));
            while (cursor.moveToNext()) {
                list.add(mapRow(cursor));
            }
        }
        return list;
    }

    /** All rows of the cursor as list items, each placed in its section. */
    public AdapterListArtist artistListMapper(CursorInterface cursor, int categoryType) throws SQLException {
        AdapterListArtist list = new AdapterListArtist(categoryType);
        for (Artist artist : mapRows(cursor)) {
            // The list works out each artist's section before the item is built and added.
            list.addArtist(new AdapterItemArtist(artist, list.getSection(artist)));
        }
        return list;
    }

    @Override
    public Map<String, Object> getContentMap(Object obj) {
        Artist artist = (Artist) obj;
        Map<String, Object> map = new HashMap<String, Object>();
        // UPDATE_COLUMNS is used, so _id is included when the artist has one.
        String[] values = getValues(UPDATE_COLUMNS, artist);
        for (int i = 0; i < UPDATE_COLUMNS.length; i++) {
            // Null values are left out of the map rather than stored as null, unlike
            // CountryTable.getContentMap.
            if (values[i] != null) {
                map.put(UPDATE_COLUMNS[i], values[i]);
            }
        }
        return map;
    }

    @Override
    public String[] getInsertValues(AbstractEntity obj) {
        // The values line up with INSERT_COLUMNS, the order getInsertSQL expects.
        return getValues(INSERT_COLUMNS, (Artist) obj);
    }

    /** Values in UPDATE_COLUMNS order, the id last, matching getUpdateSQL. */
    public static String[] getUpdateValues(Artist artist) {
        return getValues(UPDATE_COLUMNS, artist);
    }

    private static String[] getValues(String[] columns, Artist artist) {
        // Each slot follows the position of its column name; a name not handled below leaves its
        // slot null.
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            if ("_id".equals(col)) {
                values[i] = artist.getId();
            } else if ("TAP_ID".equals(col)) {
                values[i] = artist.getTapId();
            } else if ("MB_ID".equals(col)) {
                values[i] = artist.getMusicBrainzId();
            } else if ("ARTIST_NAME".equals(col)) {
                values[i] = artist.getArtistName();
            } else if ("BIOGRAPHY".equals(col)) {
                values[i] = artist.getBiography();
            } else if ("IMAGE_URL".equals(col)) {
                values[i] = artist.getImageUrl();
            } else if ("RANK".equals(col)) {
                // Numbers become decimal strings; for example, rank 7 gives "7".
                values[i] = Integer.toString(artist.getRank());
            } else if ("SOURCE_TAP_ID".equals(col)) {
                values[i] = artist.getSourceTapId();
            } else if ("SOURCE_ARTIST_NAME".equals(col)) {
                values[i] = artist.getSourceArtistName();
            } else if ("ALPHA_INDEX".equals(col)) {
                values[i] = artist.getAlphaIndexName();
            } else if ("DELETED".equals(col)) {
                // Booleans are stored as 1 or 0, the form mapRow reads back with > 0.
                values[i] = artist.isDeleted() ? "1" : "0";
            } else if ("LAST_MODIFIED".equals(col)) {
                values[i] = Long.toString(artist.getLastModified());
            }
        }
        return values;
    }

    /** Finds the live row of the artist by tap id; the value is bound by the caller's query helper. */
    @Override
    public String getSelectNewRowSQL(AbstractEntity obj) {
        Artist artist = (Artist) obj;
        // Single quotes in the tap id are doubled so the value can sit inside a SQL string
        // literal; for example, a'b becomes a''b.
        String tapId = artist.getTapId() == null ? null : artist.getTapId().replace("'", "''");
        // A null tap id needs IS NULL, because TAP_ID='...' never matches a null column.
        String tapIdClause = tapId == null ? "TAP_ID IS NULL" : "TAP_ID='" + tapId + "'";
        // DELETED=0 skips soft-deleted rows, so only live artists with this tap id are returned.
        return "SELECT * FROM " + getTableName() + " WHERE " + tapIdClause + " AND DELETED=0";
    }
}
