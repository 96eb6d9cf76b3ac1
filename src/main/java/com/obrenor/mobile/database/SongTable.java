/*
 * Maps Song objects to and from the songs table: the constructor declares ten columns and a
 * foreign key to setlists, the SQL builders produce insert, update, replace and lookup statements,
 * and the value builders turn a Song into string arrays, ContentValues or a map. The string arrays
 * follow the order of UPDATE_COLUMNS or INSERT_COLUMNS, so each array must line up with the
 * placeholders of the statement built from the same column list. Rows are read back by column
 * name, so the cursor's column order does not matter, but every column must be one this class
 * knows.
 */
package com.obrenor.mobile.database;

import android.content.ContentValues;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Song;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SongTable : Object to represent the song table
 * 
 */
public class SongTable extends DatabaseTable implements GeneratedKeyTable{
    /** Logger. */
    private static Logger logger = LoggerFactory.getLogger(SongTable.class);
    
    /** List of table columns for the UPDATE statement for a Song. */
    private static final String[] UPDATE_COLUMNS = { 
                        "DELETED", 
                        "LAST_MODIFIED", 
                        "NAME", 
                        "PREVIEW_URL", 
                        "BUY_URL", 
                        "ARTIST_NAME", 
                        "IS_ENCORE", 
                        "SETLIST_ID", 
                        "SEQUENCE" };
    
    /** List of table columns for the INSERT statement for a Song. */
    private static final String[] INSERT_COLUMNS = { 
                        "SEQUENCE", 
                        "SETLIST_ID", 
                        "DELETED", 
                        "LAST_MODIFIED", 
                        "NAME", 
                        "PREVIEW_URL", 
                        "BUY_URL", 
                        "ARTIST_NAME", 
                        "IS_ENCORE"};
    
    
    /**
     * Passes UPDATE_COLUMNS to the superclass builder, so the values for this statement come in
     * the same order that getUpdateValues fills.
     */
    public String getReplaceSQL() {
    	return super.getReplaceSQL(UPDATE_COLUMNS);
    }

    @Override
    public String[] getUpdateColumnNames() {
    	return SongTable.UPDATE_COLUMNS;
    }

    @Override
    public String[] getInsertColumnNames() {
    	return SongTable.INSERT_COLUMNS;
    }
    
    /**
     * Fills column slots 0 through 9, which matches the count of 10 given to the superclass, then
     * links SETLIST_ID to the _id column of setlists.
     */
    public SongTable() {
        super("songs", 10);
        setColumn(0, "_id", "INTEGER", false, true);                            // _id 
        setColumn(1, "SETLIST_ID", "INTEGER", false);                           // SETLIST_ID 
        setColumn(2, "SEQUENCE", "INTEGER", false);                             // SEQUENCE 
        setColumn(3, "NAME",  "TEXT(25)", false);                               // NAME 
        setColumn(4, "PREVIEW_URL", "TEXT(25)", true);                          // PREVIEW_URL 
        setColumn(5, "BUY_URL", "TEXT(25)", true);                              // BUY_URL 
        setColumn(6, "ARTIST_NAME", "TEXT(25)", true);                          // ARTIST_NAME 
        setColumn(7, "IS_ENCORE", "INTEGER", false, "0");                      // IS_ENCORE 
        setColumn(8, "DELETED", "INTEGER", false, "0");                        // DELETED 
        setColumn(9, "LAST_MODIFIED", "INTEGER", false);                       // LAST_MODIFIED 
         
        addForeignKey("SETLIST_ID", "setlists", "_id");
    }


	
	/**
	 * Rows are matched on SETLIST_ID and SEQUENCE rather than _id, so those two columns are left
	 * out of SET and placed in the WHERE clause.
	 */
	@Override
	public String getUpdateSQL() {
		final String[] columns = SongTable.UPDATE_COLUMNS;
		StringBuilder concat = new StringBuilder();
		int numUpdateColumns = columns.length ;
		concat.append("UPDATE ");
		concat.append(getTableName());
		concat.append(" SET ");
		
		int count = 0;
		for(String tableColumn: columns) {
		    
            // SETLIST_ID and SEQUENCE are the last two entries of UPDATE_COLUMNS, so the seven SET
            // placeholders plus the two WHERE placeholders follow the same order as the array from
            // getUpdateValues.
            if (tableColumn != null && !tableColumn.equals("SETLIST_ID") && !tableColumn.equals("SEQUENCE")) {
                concat.append(tableColumn);
                // count only reaches 6 while numUpdateColumns - 1 is 8, so every SET entry here
                // ends in a comma.
                concat.append((count == numUpdateColumns -1) ? "=? " : "=?,");
                count++;
            }
		}

        // Removes the trailing comma, giving for example "SET
        // DELETED=?,LAST_MODIFIED=?,...,IS_ENCORE=?" before the WHERE clause.
        if (concat.charAt(concat.length()-1) == ',') {
            concat.deleteCharAt(concat.length()-1);
        }

        concat.append(" WHERE ");
		concat.append("SETLIST_ID");
		concat.append("=?");
                concat.append(" AND ");
		concat.append("SEQUENCE");
		concat.append("=?");
		
		String updateSql = concat.toString();
		return updateSql;
	}
	
	@Override
	public String getInsertSQL() {
		// Values for this statement come from getInsertValues, which fills them in INSERT_COLUMNS
		// order, starting with SEQUENCE and SETLIST_ID.
		return super.getInsertSQL(INSERT_COLUMNS);
	}
	
	/**
	 * Returns an empty list, never null, for a null cursor or an empty result. Otherwise it maps
	 * the first row and then each following row in cursor order.
	 */
	public List<Song> mapRows(CursorInterface cursor) throws SQLException {
		List<Song> songs = new ArrayList<Song>();
		if(null != cursor) {
			if(cursor.isResultEmpty()) {
				return songs;
			}
			if(cursor.moveToFirst()) {
				songs.add(mapRow(cursor));
				while(cursor.moveToNext()){
					songs.add(mapRow(cursor));
				}
			}
		}
		return songs;
	}

	/**
	 * Returns null for a null cursor or an empty result, and otherwise builds one Song from the
	 * cursor's current row.
	 */
	@Override
	public Song mapRow(CursorInterface cursor) throws SQLException {
	    Song song = null;
		if(null != cursor) {
			if(cursor.isResultEmpty()) {
				return null;
			}
			int currentIndex = 0;
			String[] columns = cursor.getColumnNames();
			song = new Song();
			// Each column is matched by name, so a SELECT can list the columns in any order or
			// leave some out. Fields whose columns are missing keep their Song defaults.
			while(currentIndex < columns.length){
				// _id, SEQUENCE, SETLIST_ID, NAME, PREVIEW_URL, BUY_URL, ARTIST_NAME, IS_ENCORE, DELETED, LAST_MODIFIED,            
				if("_id".equals(columns[currentIndex])){
					song.setId(cursor.getString(currentIndex));
				} else if ( "SEQUENCE".equals(columns[currentIndex])){
                                        song.setSequence( cursor.getInt(currentIndex));
				} else if ("SETLIST_ID".equals(columns[currentIndex])){
					song.setSetListId(cursor.getString(currentIndex));
				} else if ("NAME".equals(columns[currentIndex])){
					song.setName(cursor.getString(currentIndex));
				} else if ("PREVIEW_URL".equals(columns[currentIndex])){
					song.setPreviewUrl(cursor.getString(currentIndex));
				} else if ("BUY_URL".equals(columns[currentIndex])){
					song.setBuyUrl(cursor.getString(currentIndex));
				} else if ("IS_ENCORE".equals(columns[currentIndex])){
					// Any stored value above zero counts as true, and zero or a negative value
					// counts as false.
					song.setEncore( cursor.getInt(currentIndex) > 0 );
				} else if ("ARTIST_NAME".equals(columns[currentIndex])){
					song.setArtistName(cursor.getString(currentIndex));
				} else if ("DELETED".equals(columns[currentIndex])){
					song.setDeleted( cursor.getInt(currentIndex) > 0 );
				} else if ("LAST_MODIFIED".equals(columns[currentIndex])){
					song.setLastModified(cursor.getLong(currentIndex));
				}  else {
					// An unknown column stops the mapping, so a query that returns extra columns,
					// such as from a join, fails with SQLException.
					throw new SQLException("song column <" + columns[currentIndex] +
							"> is not mapped to an attribute in the Song object");
				}
				currentIndex++;
			}
		}
		return song;
	}

        /**
         * Builds one string per entry of columns, in the same order. A name that matches none of
         * the branches leaves its slot null.
         */
        private static String[] getValues(final String[] columns, final Song song){
            int length = columns.length;
            String[] inserts = new String[length];
            for(int index = 0; index < length; index++){
                //_id, SEQUENCE, SETLIST_ID, NAME, PREVIEW_URL, BUY_URL, ARTIST_NAME, IS_ENCORE, DELETED, LAST_MODIFIED,
                if("_id".equals(columns[index])){
                        inserts[index] = song.getId();
            } else if ("SEQUENCE".equals(columns[index])){
                        inserts[index] = Integer.toString(song.getSequence());
            } else if ("SETLIST_ID".equals(columns[index])){
                        inserts[index] = song.getSetListId();
            } else if ("NAME".equals(columns[index])){
                        inserts[index] = song.getName();
            } else if ("PREVIEW_URL".equals(columns[index])){
                        inserts[index] = song.getPreviewUrl();
            } else if ("BUY_URL".equals(columns[index])){
                        inserts[index] = song.getBuyUrl();
            } else if ("ARTIST_NAME".equals(columns[index])){
                        inserts[index] = song.getArtistName();
            } else if ("IS_ENCORE".equals(columns[index])){
                        // Booleans are written as "1" or "0", which mapRow reads back as true when
                        // the value is above zero.
                        inserts[index] = song.isEncore() ? "1" : "0";
            } else if ("DELETED".equals(columns[index])){
                        inserts[index] = song.isDeleted() ? "1" : "0";
            } else if ("LAST_MODIFIED".equals(columns[index])){
                        inserts[index] = Long.toString(song.getLastModified());
            }
            }
            return inserts;
           }

        /**
         * Finds the live row for a song by its set list and sequence. For example, set list 7 and
         * sequence 3 give "WHERE SETLIST_ID='7' AND SEQUENCE=3 AND DELETED=0".
         */
        @Override 
           public String getSelectNewRowSQL(AbstractEntity anEnt){
                String result;
                Song theSong = (Song) anEnt;
                // escape quotes so the set list id stays inside the string literal
                String setListId = theSong.getSetListId();
                if (setListId != null) {
                    // Each single quote is doubled, so O'Neil becomes O''Neil and stays inside the
                    // SQL string literal.
                    setListId = setListId.replace("'", "''");
                }
	        // A null set list id is concatenated as the text null inside the quotes.
	        String finderSql = "SELECT * FROM " + getTableName() + " WHERE SETLIST_ID='" + setListId + "' AND SEQUENCE=" + theSong.getSequence() + " AND DELETED=0";
                result = finderSql;
                return result;
           }

        @Override 
	public String[] getInsertValues(AbstractEntity anEnt) {
            return getValues(INSERT_COLUMNS, (Song)anEnt);
	}

       /**
        * The array follows UPDATE_COLUMNS, so its last two values, SETLIST_ID and SEQUENCE, fill
        * the WHERE placeholders of getUpdateSQL.
        */
       public static String[] getUpdateValues(AbstractEntity anEnt){
            return getValues(UPDATE_COLUMNS, (Song)anEnt);
       }

    /**
     * _id is not put, so the result holds the nine columns of INSERT_COLUMNS, matching the
     * capacity.
     */
    @Override 
    public ContentValues getContentValues(Object object) {
        Song entity = (Song) object;
        final int capacity = INSERT_COLUMNS.length ;
        ContentValues cvals = new ContentValues(capacity);
        //_id, SEQUENCE, SETLIST_ID, NAME, PREVIEW_URL, BUY_URL, ARTIST_NAME, IS_ENCORE, DELETED, LAST_MODIFIED,
        cvals.put("SEQUENCE", Integer.valueOf(entity.getSequence()));
        cvals.put("SETLIST_ID", entity.getSetListId());
        cvals.put("NAME", entity.getName());
        cvals.put("PREVIEW_URL", entity.getPreviewUrl());
        cvals.put("BUY_URL", entity.getBuyUrl());
        cvals.put("ARTIST_NAME", entity.getArtistName());
        cvals.put("IS_ENCORE", entity.isEncore() ? "1" : "0");
        cvals.put("DELETED", entity.isDeleted() ? "1" : "0");
        cvals.put("LAST_MODIFIED", Long.toString(entity.getLastModified()));
        
        return cvals;
    }
    
    /**
     * Unlike getContentValues, this map includes _id, and every value in it is a string or null.
     */
    @Override 
    public Map getContentMap(Object object) {
        Song entity = (Song) object;
        final int capacity = 10;                    // the number of column names within this class
        Map cmap = new HashMap(capacity);
        cmap.put("_id", entity.getId());
        //_id, SEQUENCE, SETLIST_ID, NAME, PREVIEW_URL, BUY_URL, ARTIST_NAME, IS_ENCORE, DELETED, LAST_MODIFIED,
        cmap.put("SEQUENCE", Integer.toString(entity.getSequence()));
        cmap.put("SETLIST_ID", entity.getSetListId());
        cmap.put("NAME", entity.getName());
        cmap.put("PREVIEW_URL", entity.getPreviewUrl());
        cmap.put("BUY_URL", entity.getBuyUrl());
        cmap.put("ARTIST_NAME", entity.getArtistName());
        cmap.put("IS_ENCORE", entity.isEncore() ? "1" : "0");
        cmap.put("DELETED", entity.isDeleted() ? "1" : "0");
        cmap.put("LAST_MODIFIED", Long.toString(entity.getLastModified()));
        
        return cmap;
    }

}
