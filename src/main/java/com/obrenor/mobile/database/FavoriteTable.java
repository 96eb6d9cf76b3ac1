/*
 * Describes the favorites table to its DatabaseTable superclass and builds the SQL text and String
 * bind arrays that FavoriteSQLHelper executes. Each insert fills one of EVENT_ID, ARTIST_ID or
 * VENUE_ID plus LAST_MODIFIED, and artist inserts also fill COLUMN_MUSIC_SCRAPE. The three id
 * columns together form the primary key, and each one references _id in its own table. Every value
 * builder fills its array in the placeholder order of its paired SQL builder. mapRows turns the
 * result of a single-column id query back into a list of strings.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Abstraction for sql statements related to "favorites" table.
 * 
 * 
 */
public class FavoriteTable extends DatabaseTable
{

    static final String FAVORITE_COLUMNS[] = { "ARTIST_ID", "VENUE_ID",
            "EVENT_ID", "LAST_MODIFIED", "COLUMN_MUSIC_SCRAPE" };

    public FavoriteTable()
    {

        // The second argument matches the five setColumn calls below, which use indexes 0 to 4.
        super("favorites", 5);
        setColumn(0, "EVENT_ID", "INTEGER", true);
        setColumn(1, "ARTIST_ID", "INTEGER", true);
        setColumn(2, "VENUE_ID", "INTEGER", true);
        setColumn(3, "LAST_MODIFIED", "INTEGER", false);
        setColumn(4, "COLUMN_MUSIC_SCRAPE", "INTEGER", false, "0");

        String primaryFileds[] = new String[3];
        primaryFileds[0] = "EVENT_ID";
        primaryFileds[1] = "ARTIST_ID";
        primaryFileds[2] = "VENUE_ID";
        // All three id columns form the key, even though each insert fills only one of them.
        setPrimaryKeyFields(primaryFileds);

        this.addForeignKey("EVENT_ID", "events", "_id");
        this.addForeignKey("ARTIST_ID", "artists", "_id");
        this.addForeignKey("VENUE_ID", "venues", "_id");

    }

    public String getInsertSQL(String type)
    {
        // type is concatenated as a column name; the placeholders bind the id and then the
        // timestamp, matching getInsertValues(String, boolean), so "VENUE_ID" gives (VENUE_ID,
        // LAST_MODIFIED) VALUES (?,?).
        return "INSERT INTO " + this.getTableName() +
                " (" + type + ", " + "LAST_MODIFIED" + ") VALUES (?,?)";
    }

    public String getInsertArtistSQL()
    {
        // Placeholders follow ARTIST_ID, LAST_MODIFIED, COLUMN_MUSIC_SCRAPE, the same order
        // getInsertArtistValues fills.
        return "INSERT INTO " + this.getTableName() +
                " (" + "ARTIST_ID" + ", " + "LAST_MODIFIED" + ", "
                + "COLUMN_MUSIC_SCRAPE" +
                ") VALUES (?,?,?)";
    }

    public String getDeleteFavoriteArtistSQL()
    {
        return getDeleteFavoriteSQL("ARTIST_ID");
    }

    public String getDeleteFavoriteVenueSQL()
    {
        return getDeleteFavoriteSQL("VENUE_ID");
    }

    public String getDeleteFavoriteEventSQL()
    {
        return getDeleteFavoriteSQL("EVENT_ID");
    }

    public String getUpdateFavoriteVenueSQL(String venueId)
    {
        return getUpdateFavoriteSQL("VENUE_ID");
    }

    public String getUpdateFavoriteEventSQL(String eventId)
    {
        return getUpdateFavoriteSQL("EVENT_ID");
    }

    public String getDeleteFavoriteSQL(String type)
    {
        // Deletes every row whose given column equals the single id supplied by getDeleteValues.
        return "DELETE FROM " + this.getTableName() +
                " WHERE " + type + "=?";
    }

    public String getUpdateFavoriteSQL(String type)
    {
        // LAST_MODIFIED is bound first and the id second, matching getUpdateValues(String).
        return "UPDATE " + this.getTableName() +
                " SET " + "LAST_MODIFIED" + "=? "
                + " WHERE " + type + "=?";
    }

    public String getUpdateFavoriteArtistSQL()
    {
        return "UPDATE " + this.getTableName() +
                " SET " + "LAST_MODIFIED" + "=? "
                + "," + "COLUMN_MUSIC_SCRAPE" + "=? "
                + "WHERE " + "ARTIST_ID" + "=?";
    }

    public String getSelectFavoriteColumnSQL(String type)
    {
        // Reads the column from every row in the table, not only from the rows where that column
        // was set.
        return "SELECT " + type + " FROM favorites";
    }

    public String[] getDeleteValues(AbstractEntity entity)
    {
        String[] result = new String[1];
        // Only the id is bound, so other entity fields, including its last-modified time, are not
        // used.
        result[0] = entity.getId();

        return result;
    }

    public String[] getUpdateValues(AbstractEntity entity)
    {
        return getUpdateValues(entity.getId());
    }

    public String[] getUpdateValues(String id)
    {
        String[] result = new String[2];

        // The timestamp is taken in milliseconds when the array is built.
        result[0] = Long.toString(System.currentTimeMillis());
        result[1] = id;

        return result;
    }

    public String[] getUpdateArtistValues(String id, boolean isMusicScrape)
    {
        String[] result = new String[3];

        // order follows the placeholders of getUpdateFavoriteArtistSQL()
        result[0] = Long.toString(System.currentTimeMillis());
        // The flag is passed as the text "1" or "0", which the music-scrape query compares with
        // >0.
        result[1] = isMusicScrape ? "1" : "0";
        result[2] = id;

        return result;
    }

    public String[] getInsertValues(AbstractEntity abstractEntity)
    {
        return getInsertValues(abstractEntity.getId(), abstractEntity.isDeleted());
    }

    public String[] getInsertValues(String id, boolean isDeleted)
    {
        String values[] = new String[2];

        values[0] = id;
        values[1] = Long.toString(System.currentTimeMillis());
        return values;
    }

    public String[] getInsertArtistValues(String id, boolean isDeleted, boolean isMusicScrape)
    {
        String values[] = new String[3];

        values[0] = id;
        values[1] = Long.toString(System.currentTimeMillis());
        values[2] = isMusicScrape ? "1" : "0";
        return values;
    }

    /**
     * Method to map database query result table with mapped Java Entity.
     * 
     * 
     * @param cursor
     * @return List A list of mapped object.
     * @throws SQLException
     */
    public List<String> mapRows(CursorInterface cursor) throws SQLException
    {
        List<String> result = new ArrayList<String>();

        // A null or empty cursor yields an empty list, never null.
        if (cursor == null || cursor.isResultEmpty())
        {
            return result;
        }

        // map first row
        if (cursor.moveToFirst())
        {
            // moveToFirst and then moveToNext visit each row once, and each row adds one entry,
            // which is null if the row has none of the id columns.
            result.add(mapRow(cursor));
        }
        else
        {
            return result;
        }

        // map remaining rows
        while (cursor.moveToNext())
        {
            result.add(mapRow(cursor));
        }
        return result;
    }

    private String mapRow(CursorInterface cursor) throws SQLException
    {
        String result = null;

        if (cursor == null || cursor.isResultEmpty())
        {
            return result;
        }

        // map row
        String labels[] = cursor.getColumnNames();
        // Takes the first column labelled with one of the three id names; for a single-column
        // query such as getSelectFavoriteColumnSQL that is the only column.
        for (int i = 0; i < labels.length; i++)
        {
            if ("ARTIST_ID".equals(labels[i]))
            {
                result = cursor.getString(i);
                break;
            }
            else if ("VENUE_ID".equals(labels[i]))
            {
                result = cursor.getString(i);
                break;
            }
            else if ("EVENT_ID".equals(labels[i]))
            {
                result = cursor.getString(i);
                break;
            }
        }
        return result;
    }
}
