/*
 * Stores and queries favorite events, artists and venues by implementing FavoriteDAO on top of a
 * DatabaseManagerInterface. Each public call validates its input and picks one of the EVENT_ID,
 * ARTIST_ID or VENUE_ID columns. It then takes SQL text and bind values from a shared static
 * FavoriteTable and passes them to the helper's executeSQL or rawQuery. The count queries are
 * built once into static strings and chosen by column name, and a count above zero means a
 * matching row exists. Upserts first run a count query and then either update LAST_MODIFIED or
 * insert a new row; each cursor they open is closed before they return.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoriteSQLHelper implements FavoriteDAO
{

    /**
     * Database access supplied by the caller; every query and statement goes through it, and
     * close() closes it as well.
     */
    private DatabaseManagerInterface helper;
    private static Logger logger = LoggerFactory.getLogger(FavoriteSQLHelper.class);
    /**
     * Shared by all instances and used here only to build SQL text and bind arrays, with
     * timestamps taken at the moment each array is built.
     */
    private static FavoriteTable favoriteTable = new FavoriteTable();
    private static final boolean loggerStatement = false;

    /**
     * Each text is SELECT COUNT(*) FROM favorites WHERE <column>=?, so a lookup reads a single
     * integer; the boolean argument does not change the text.
     */
    private static final String SQL_IS_FAVORITE_EVENT = getIsFavoriteSQL(false, "EVENT_ID");
    private static final String SQL_IS_FAVORITE_ARTIST = getIsFavoriteSQL(false, "ARTIST_ID");
    private static final String SQL_IS_FAVORITE_VENUE = getIsFavoriteSQL(false, "VENUE_ID");
    /**
     * Counts an artist's favorite rows whose COLUMN_MUSIC_SCRAPE is above zero, so a favorite
     * stored with the flag "0" yields 0.
     */
    private static final String SQL_IS_FAVORITE_ARTIST_MUSIC_SCRAP = getIsFavoriteArtistMusicScrapSQL();

    /**
     * Same text as the matching SQL_IS_FAVORITE_* query; isFavoriteExist uses these to choose
     * between insert and update.
     */
    private static final String SQL_FAVORITE_VENUE_EXIST = getFavoriteExistSQL("VENUE_ID");

    private static final String SQL_FAVORITE_ARTIST_EXIST = getFavoriteExistSQL("ARTIST_ID");
    private static final String SQL_FAVORITE_EVENT_EXIST = getFavoriteExistSQL("EVENT_ID");

    /**
     * A DELETE with no WHERE clause, removing every favorite row of all three kinds.
     */
    private static final String SQL_DELETE_ALL_FAVORITE = getDeleteAllFavoriteSQL();

    public FavoriteSQLHelper(DatabaseManagerInterface helper)
    {
        this.helper = helper;
    }

    @Override
    public boolean insertFavoriteEvent(Event event) throws SQLException
    {
        // The event must be non-null because its id is read here; the overload then rejects a null
        // id.
        return insertFavoriteEvent(event.getId());
    }

    public boolean insertFavoriteEvent(String id) throws SQLException
    {
        if (id == null)
        {
            throw new IllegalArgumentException();
        }
        return insertFavorite("EVENT_ID", id);
    }

    @Override
    public boolean insertFavoriteArtist(Artist artist) throws SQLException
    {
        // The music-scrape flag comes from the artist itself, which is dereferenced before the
        // overload's null check.
        return insertFavoriteArtist(artist, artist.isMusicScape());
    }

    public boolean insertFavoriteArtist(Artist artist, boolean isMusicScrape) throws SQLException
    {
        // Rejects a null artist and any id that TmUtil.isEmpty reports as empty, while the event
        // and venue paths reject only null ids.
        if (artist == null || TmUtil.isEmpty(artist.getId()))
        {
            throw new IllegalArgumentException();
        }
        return insertFavoriteArtist(artist.getId(), isMusicScrape);
    }

    @Override
    public boolean insertFavoriteVenue(Venue venue) throws SQLException
    {
        if (venue == null)
        {
            throw new IllegalArgumentException();
        }
        return insertFavoriteVenue(venue.getId());
    }

    public boolean insertFavoriteVenue(String id) throws SQLException
    {
        if (id == null)
        {
            throw new IllegalArgumentException();
        }
        return insertFavorite("VENUE_ID", id);
    }

    private boolean insertFavorite(String type, String id) throws SQLException
    {
        // Binds {id, current millis} to an insert that fills only the given column and
        // LAST_MODIFIED; it returns true whenever executeSQL does not throw, so failures surface
        // only as SQLException.
        helper.executeSQL(favoriteTable.getInsertSQL(type), favoriteTable.getInsertValues(id, false), true);
        return true;
    }

    private boolean insertFavoriteArtist(String artistId, boolean isMusicScrape) throws SQLException
    {
        // Binds {artistId, current millis, "1" or "0"}, so the flag is stored as an integer that
        // SQL_IS_FAVORITE_ARTIST_MUSIC_SCRAP compares with >0.
        helper.executeSQL(favoriteTable.getInsertArtistSQL(), favoriteTable.getInsertArtistValues(artistId, false, isMusicScrape), true);
        return true;
    }

    private boolean upsertFavorite(String type, String id) throws SQLException
    {
        // The check and the write are separate statements, so the choice reflects the table as it
        // was at the time of the count query.
        if (!isFavoriteExist(type, id))
        {
            insertFavorite(type, id);
        }
        else
        {
            // An existing row only gets a new LAST_MODIFIED value.
            updateFavorite(type, id);
        }
        return true;
    }

    /**
     *
     * Method to check if an entity is marked as favorite
     *
     * @param columnName
     *            columnName one of these {VENUE_ID, ARTIST_ID, EVENT_ID}
     * @param id
     *            Entity id to check.
     * @return true if entity is marked as favorite otherwise false; false if id is null.
     * @throws IllegalArgumentException
     *             if the column is not supported.
     */
    public boolean isFavorite(String columnName, String id) throws SQLException
    {
        // A null id returns false without querying.
        if (id == null)
        {
            return false;
        }
        String sql = null;
        // Column names are matched exactly and case-sensitively, and any other value leaves sql
        // null.
        if ("EVENT_ID".equals(columnName))
        {
            sql = SQL_IS_FAVORITE_EVENT;
        }
        else if ("ARTIST_ID".equals(columnName))
        {
            sql = SQL_IS_FAVORITE_ARTIST;
        }
        else if ("VENUE_ID".equals(columnName))
        {
            sql = SQL_IS_FAVORITE_VENUE;
        }
        if (sql == null)
        {
            throw new IllegalArgumentException("Favorite is not supported for column " + columnName);
        }
        String[] selectionArgs = new String[1];
        selectionArgs[0] = id;
        int numFavorited = 0;
        // The id is bound as a selection argument rather than concatenated into the SQL.
        CursorInterface cursor = helper.rawQuery(sql, selectionArgs);

        // A null cursor from the helper is reported as not favorite.
        if (cursor == null)
        {
            return false;
        }

        // COUNT(*) returns a single row, so only the first row is read; for example, two matching
        // rows give 2 and the method returns true.
        if (cursor.moveToFirst())
        {
            numFavorited = cursor.getInt(0);
        }

        cursor.close();

        return (numFavorited > 0);
    }

    /**
     *
     * Method to check if {@link Artist} is marked for Music Scrape Notification
     *
     * @param id
     *            Artist id to check.
     * @return true if artist is marked for Music Scrape otherwise false.
     * @throws IllegalArgumentException
     *             if id is empty.
     */
    @Override
    public boolean isFavoriteArtistMusicScaped(String id) throws SQLException
    {
        String sql = SQL_IS_FAVORITE_ARTIST_MUSIC_SCRAP;
        // This check runs before the query, so an empty id throws here, whereas isFavorite returns
        // false for a null id.
        if (TmUtil.isEmpty(id))
        {
            throw new IllegalArgumentException("FavoriteDAO.isFavoriteArtistMusicScaped id cannot be empty.");
        }
        String[] selectionArgs = new String[1];
        selectionArgs[0] = id;
        int numFavorited = 0;
        CursorInterface cursor = helper.rawQuery(sql, selectionArgs);

        if (cursor == null)
        {
            return false;
        }

        if (cursor.moveToFirst())
        {
            numFavorited = cursor.getInt(0);
        }

        cursor.close();

        return (numFavorited > 0);
    }

    @Override
    public boolean upsertFavoriteArtist(String artistId, boolean isMusicScrape) throws SQLException
    {

        // isFavoriteArtist returns false for a null id, so a null artistId goes to the insert
        // branch.
        if (isFavoriteArtist(artistId))
        {
            // Binds {millis, flag, artistId}, refreshing the timestamp and overwriting the flag on
            // every row with that artist id.
            helper.executeSQL(favoriteTable.getUpdateFavoriteArtistSQL(), favoriteTable.getUpdateArtistValues(artistId, isMusicScrape), true);
        }
        else
        {
            insertFavoriteArtist(artistId, isMusicScrape);
        }

        return true;
    }

    @Override
    public boolean upsertFavoriteArtist(String id) throws SQLException
    {
        if (isFavoriteArtist(id))
        {
            // This overload refreshes only LAST_MODIFIED and keeps the stored flag, while a newly
            // inserted row gets the flag off.
            helper.executeSQL(favoriteTable.getUpdateFavoriteSQL("ARTIST_ID"), favoriteTable.getUpdateValues(id), true);
        }
        else
        {
            insertFavoriteArtist(id, false);
        }

        return true;
    }

    private boolean updateFavorite(String type, String id) throws SQLException
    {
        helper.executeSQL(favoriteTable.getUpdateFavoriteSQL(type), favoriteTable.getUpdateValues(id), true);
        return true;
    }

    @Override
    public boolean deleteFavoriteEvent(Event event) throws SQLException
    {
        if (event == null)
        {
            throw new IllegalArgumentException();
        }

        // Updates only the in-memory entity; the DELETE binds just its id, so this timestamp is
        // not written anywhere.
        event.setLastModified(System.currentTimeMillis());
        // Removes every favorites row whose EVENT_ID equals the event id.
        helper.executeSQL(favoriteTable.getDeleteFavoriteEventSQL(), favoriteTable.getDeleteValues(event), true);
        return true;
    }

    @Override
    public boolean deleteFavoriteArtist(Artist artist) throws SQLException
    {
        if (artist == null)
        {
            throw new IllegalArgumentException();
        }

        artist.setLastModified(System.currentTimeMillis());
        // Same pattern as deleteFavoriteEvent, keyed on ARTIST_ID.
        helper.executeSQL(favoriteTable.getDeleteFavoriteArtistSQL(), favoriteTable.getDeleteValues(artist), true);
        return true;
    }

    @Override
    public boolean deleteFavoriteVenue(Venue venue) throws SQLException
    {
        if (venue == null)
        {
            throw new IllegalArgumentException();
        }

        venue.setLastModified(System.currentTimeMillis());
        helper.executeSQL(favoriteTable.getDeleteFavoriteVenueSQL(), favoriteTable.getDeleteValues(venue), true);
        return true;
    }

    @Override
    public boolean upsertFavoriteEvent(String id) throws SQLException
    {
        if (id == null)
        {
            throw new IllegalArgumentException();
        }

        // isFavoriteExist has no null short-circuit of its own, so the check above keeps a null id
        // from reaching the query.
        return upsertFavorite("EVENT_ID", id);
    }

    public boolean upsertFavoriteArtists(List<String> artistIds) throws SQLException
    {
        return upsertFavoriteArtists(artistIds, false);
    }

    @Override
    public boolean upsertFavoriteArtists(List<String> artistIds, boolean isMusicScrape) throws SQLException
    {
        // A null or empty list, as judged by TmUtil.isEmpty, is rejected before any database work.
        if (TmUtil.isEmpty(artistIds))
        {
            throw new IllegalArgumentException();
        }

        // Loads every ARTIST_ID value once, so each id in the batch is tested against this
        // snapshot instead of running one count query per id.
        List<String> current = getFavoriteColumnId("ARTIST_ID");
        if(current == null)
        {
            current = new ArrayList<String>();
        }


        for (String id : artistIds)
        {
            // Example: current = [a1] and artistIds = [a1, a2] sends a1 through
            // upsertFavoriteArtist, which checks again and then updates, and sends a2 to
            // insertFavoriteArtist. The snapshot is not extended, so an id that is new and appears
            // twice is passed to insertFavoriteArtist both times.
            if (current.contains(id))
            {
                upsertFavoriteArtist(id, isMusicScrape);
            }
            else
            {
                insertFavoriteArtist(id, isMusicScrape);
            }
        }


        return true;
    }

    @Override
    public boolean upsertFavoriteVenue(String id) throws SQLException
    {
        if (id == null)
        {
            throw new IllegalArgumentException();
        }

        return upsertFavorite("VENUE_ID", id);
    }

    @Override
    public boolean isFavoriteEvent(Event event) throws SQLException
    {
        // Unlike isFavoriteArtist and isFavoriteVenue, a null id throws here instead of returning
        // false.
        if (event.getId() == null)
        {
            throw new IllegalArgumentException();
        }
        return isFavorite("EVENT_ID", event.getId());
    }

    @Override
    public boolean isFavoriteArtist(Artist artist) throws SQLException
    {
        // A null artist id reaches isFavorite and yields false.
        return isFavorite("ARTIST_ID", artist.getId());
    }

    public boolean isFavoriteArtist(String id) throws SQLException
    {
        return isFavorite("ARTIST_ID", id);
    }

    @Override
    public boolean isFavoriteVenue(Venue venue) throws SQLException
    {
        return isFavorite("VENUE_ID", venue.getId());
    }

    public boolean isFavoriteExist(String columnName, String id) throws SQLException
    {
        String sql = null;
        // Uses the same column dispatch as isFavorite, but against the *_EXIST queries.
        if ("EVENT_ID".equals(columnName))
        {
            sql = SQL_FAVORITE_EVENT_EXIST;
        }
        else if ("ARTIST_ID".equals(columnName))
        {
            sql = SQL_FAVORITE_ARTIST_EXIST;
        }
        else if ("VENUE_ID".equals(columnName))
        {
            sql = SQL_FAVORITE_VENUE_EXIST;
        }
        if (sql == null)
        {
            throw new IllegalArgumentException("Favorite is not supported for column " + columnName);
        }

        String[] selectionArgs = new String[1];
        selectionArgs[0] = id;
        int numFavorited = 0;
        CursorInterface cursor = helper.rawQuery(sql, selectionArgs);

        if (cursor == null)
        {
            return false;
        }
        // An empty result closes the cursor and returns false before moveToFirst is tried.
        if (cursor.isResultEmpty())
        {
            cursor.close();
            return false;
        }

        if (cursor.moveToFirst())
        {
            numFavorited = cursor.getInt(0);
        }

        cursor.close();

        return (numFavorited > 0);
    }

    /**
     *
     * Method to get SQL statement to check if an entity is marked as favorite
     *
     * @param isMusicScrape
     *            not used by the query
     * @param columnName
     *            columnName one of these {VENUE_ID, ARTIST_ID, EVENT_ID}
     * @return SQL statement
     */
    private static String getIsFavoriteSQL(boolean isMusicScrape, String columnName)
    {
        // Query example:
        // SELECT COUNT(*) FROM favorites WHERE COLUMN_NAME=?;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" COUNT(*)");
        sql.append(" FROM ").append("favorites");
        // columnName is concatenated into the SQL, so callers pass only the fixed column
        // constants; only the id is bound.
        sql.append(" WHERE ").append(columnName).append("=?");
        return sql.toString();
    }

    /**
     *
     * Method to get SQL statement if {@link Artist} is marked for Music Scrape Notification
     *
     * @return SQL statement
     */
    private static String getIsFavoriteArtistMusicScrapSQL()
    {
        // Query example:
        // SELECT COUNT(*) FROM favorites WHERE ARTIST_ID=? AND COLUMN_MUSIC_SCRAPE>0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" COUNT(*)");
        sql.append(" FROM ").append("favorites");
        sql.append(" WHERE ").append("ARTIST_ID").append("=?");
        // Requires a positive flag, so rows stored with "0" are not counted.
        sql.append(" AND ").append("COLUMN_MUSIC_SCRAPE").append(">0");
        return sql.toString();
    }

    private static String getFavoriteExistSQL(String columnName)
    {
        // Query example:
        // SELECT COUNT(*) FROM favorites WHERE COLUMN_NAME=?;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" COUNT(*)");
        sql.append(" FROM ").append("favorites");
        sql.append(" WHERE ").append(columnName).append("=?");

        return sql.toString();
    }

    @Override
    public void close() throws SQLException
    {
        // Closes the helper itself, which ends this DAO's database access.
        helper.close();

    }

    private static String getDeleteAllFavoriteSQL()
    {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append("favorites");
        return sql.toString();
    }

    @Override
    public void deleteAllFavorite() throws SQLException
    {
        // The statement has no placeholders, so no bind values are passed.
        helper.executeSQL(SQL_DELETE_ALL_FAVORITE, null, true);
    }

    public List<String> getFavoriteColumnId(String columnName) throws SQLException
    {
        // columnName is concatenated into SELECT <column> FROM favorites, so the query reads that
        // column from every row in the table.
        CursorInterface cursor = helper.rawQuery(favoriteTable.getSelectFavoriteColumnSQL(columnName), null);
        List<String> result = favoriteTable.mapRows(cursor);
        // mapRows has already read every row by the time the cursor is closed.
        cursor.close();
        return result;
    }

}
