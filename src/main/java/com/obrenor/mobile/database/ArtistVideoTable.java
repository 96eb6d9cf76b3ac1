/*
 * Maps the "artistvideo" table to Video objects whose attached Artist carries the artist id and
 * name. The constructor declares eight columns, with ARTIST_ID as a foreign key to artists. Two
 * fixed column lists drive both the inherited insert, update and replace SQL builders and
 * getValues, so statement placeholders and value arrays come out in the same order. mapRows walks
 * a cursor row by row, handing each row to mapRow, which matches columns by name.
 * getSelectNewRowSQL finds a stored, undeleted row again by artist id and URL.
 */
package com.obrenor.mobile.database;

import android.content.ContentValues;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Video;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArtistVideoTable extends DatabaseTable implements GeneratedKeyTable{

	/**
	 * _id is left out, so inserts never supply the key. getInsertValues passes this same array to
	 * getValues, which keeps the values in the same order as the insert SQL's columns.
	 */
	private static final String INSERT_COLUMNS[] =
		{ 	"DELETED",
		    "LAST_MODIFIED", 
		    "VIDEO_NAME", 
		    "VIDEO_IMAGE", 
		    "ARTIST_NAME",
		    "ARTIST_ID", 
		    "URL"
		 };

	/**
	 * The update SQL (keyed on "_id") and getUpdateValues are both built from this one array, so
	 * the bound values always line up with the statement, with the id as the last value.
	 */
	private static final String UPDATE_COLUMNS[] =
	{	"DELETED",
	    "LAST_MODIFIED",
	    "VIDEO_NAME", 
	    "VIDEO_IMAGE", 
	    "ARTIST_NAME",
	    "ARTIST_ID", 
	    "URL",
	    "_id"
	 };

	public ArtistVideoTable() {
		
		// The count 8 must equal the number of setColumn calls below, which use indexes 0 to 7.
		super("artistvideo", 8);
		
		setColumn(0, "_id",           "INTEGER",  false, true);
		setColumn(1, "VIDEO_NAME",    "TEXT(25)", false);
		setColumn(2, "VIDEO_IMAGE",   "TEXT(25)", false);
		setColumn(3, "ARTIST_NAME",   "TEXT(25)", false);
		setColumn(4, "URL",           "TEXT(25)", false);
		setColumn(5, "ARTIST_ID",     "INTEGER",  false);
		setColumn(6, "DELETED",       "INTEGER",  false, "0");
		setColumn(7, "LAST_MODIFIED", "INTEGER",  false);
		
		addForeignKey("ARTIST_ID", "artists", "_id");
	}
	
	public String getReplaceSQL() {
		
		return super.getReplaceSQL(UPDATE_COLUMNS);
	}

	@Override
	public String getUpdateSQL () {
		
		return super.getUpdateSQL(UPDATE_COLUMNS, "_id");
	}
	
	@Override
	public String getInsertSQL () {
		
		return super.getInsertSQL(INSERT_COLUMNS);
	}
	
	/**
	 * Returns an empty list, never null, when the cursor is null, empty or cannot move to its
	 * first row; otherwise videos appear in cursor order.
	 */
	public List<Video> mapRows(CursorInterface ci) throws SQLException {
		List<Video> videos = new ArrayList<Video>();
		
		if (ci != null && !ci.isResultEmpty()) {
			if (ci.moveToFirst()) {
				videos.add(mapRow(ci));
				
				while (ci.moveToNext()) {
					videos.add(mapRow(ci));
				}
			}
		}
		
		return videos;			
	}
	
	/**
	 * Reads only the cursor's current row and matches columns by name, so their order in the
	 * result does not matter, but any name outside these eight throws. An Artist is always created
	 * and attached, even when no artist column is present. A null or empty cursor gives null.
	 */
	@Override
	/**
	 * This assumes all the columns in the result set are part of the video table and not combined
	 * from multiple tables in the join.
	 */
	public Video mapRow(CursorInterface ci) throws SQLException {
		Video v = null;
		
		if (ci != null && !ci.isResultEmpty()) {
			String columns[] = ci.getColumnNames();
			v = new Video();
			Artist a = new Artist();
			v.setArtist(a);
			
			for (int i=0; i < columns.length; i++) {
				if ("_id".equals(columns[i])) {
					v.setId(ci.getString(i));
				} else if ("ARTIST_ID".equals(columns[i])) {
					a.setId(ci.getString(i));
				} else if ("VIDEO_NAME".equals(columns[i])) {
					v.setVideoName(ci.getString(i));
				} else if ("ARTIST_NAME".equals(columns[i])) {
					a.setArtistName(ci.getString(i));
				} else if ("VIDEO_IMAGE".equals(columns[i])) {
					v.setVideoImage(ci.getString(i));
				} else if ("URL".equals(columns[i])) {
					v.setVideoUrl(ci.getString(i));
				} else if ("DELETED".equals(columns[i])) {
					// Any stored value above zero counts as deleted, so 1 and 2 both map to true.
					v.setDeleted(ci.getInt(i) > 0);
				} else if ("LAST_MODIFIED".equals(columns[i])) {
					v.setLastModified(ci.getLong(i));
				} else {
					throw new SQLException ("video column <"+columns[i]+"> is not mapped to an attribute in the Video object");
				}
			}
		}
		
		return v;
	}

	/**
	 * @return the video's values in the order of the given columns
	 */
	public static String[] getValues(String[] columns, Video video) {

		// A column name not handled below leaves null at that position. The ARTIST_NAME and
		// ARTIST_ID cases require video.getArtist() to be non-null. Example: with INSERT_COLUMNS
		// and a deleted video whose last-modified value is 42, positions 0 and 1 become "1" and
		// "42".
		String values[] = new String[columns.length];
		
		for (int i=0; i < values.length; i++) {
			if ("_id".equals(columns[i])) {
				values[i] = video.getId();
			} else if ("VIDEO_NAME".equals(columns[i])) {
				values[i] = video.getVideoName();
			} else if ("VIDEO_IMAGE".equals(columns[i])) {
				values[i] = video.getVideoImageURL();
			} else if ("ARTIST_NAME".equals(columns[i])) {
				values[i] = video.getArtist().getArtistName();
			} else if ("ARTIST_ID".equals(columns[i])) {
				values[i] = video.getArtist().getId();
			} else if ("URL".equals(columns[i])) {
				values[i] = video.getVideoUrl();
			} else if ("DELETED".equals(columns[i])) {
				values[i] = video.isDeleted() ? "1" : "0";
			} else if ("LAST_MODIFIED".equals(columns[i])) {
				values[i] = Long.toString(video.getLastModified());
			}
		}
		
		return values;
	}
	
	@Override
	public String getSelectNewRowSQL(AbstractEntity obj) {
		Video v = (Video)obj;
		
		// quotes inside the values are doubled so they stay within the SQL string literals
		StringBuilder selector = new StringBuilder();
		// Matches only rows with DELETED=0. String.valueOf turns a null id or URL into the text
		// null, which is then compared as 'null'. Example: a URL of a'b becomes URL='a''b'.
		selector.append("SELECT * FROM ").append(getTableName())
		        .append   (" WHERE ")
		        .append   ("ARTIST_ID").append("=")          .append("'").append(String.valueOf(v.getArtist().getId()).replace("'", "''")).append("'")
		        .append   (" AND ").append("URL")  .append("=") .append("'").append(String.valueOf(v.getVideoUrl()).replace("'", "''"))      .append("'")
		        .append   (" AND ").append("DELETED").append("=").append(0);
		return selector.toString();
	}

	@Override
	public String[] getInsertValues(AbstractEntity obj) {
		return getValues(INSERT_COLUMNS, (Video)obj);
	}
	
	/**
	 * The values follow UPDATE_COLUMNS, so the video's id comes last, where the update's key
	 * condition expects it.
	 */
	public String[] getUpdateValues(AbstractEntity obj) {
		return getValues(UPDATE_COLUMNS, (Video)obj);
	}

	@Override
	public ContentValues getContentValues(Object obj) {
		Video v = (Video)obj;
		
		// The capacity is sized to the seven insert columns, which matches the seven entries put
		// below. _id is never included.
		int len = INSERT_COLUMNS.length;
		
		ContentValues values = new ContentValues(len);
		
		values.put("VIDEO_NAME", v.getVideoName());
		values.put("ARTIST_ID", v.getArtist().getId());
		values.put("URL", v.getVideoUrl());
		values.put("VIDEO_IMAGE", v.getVideoImageURL());
		values.put("ARTIST_NAME", v.getArtist().getArtistName()); 
		// DELETED and LAST_MODIFIED are stored as strings, in the same "1"/"0" and decimal forms
		// that getValues produces.
		values.put("DELETED", v.isDeleted() ? "1" : "0");
		values.put("LAST_MODIFIED", Long.toString(v.getLastModified()));
		
		
		return values;
	}
}
