/*
 * Describes the setlists table and converts between its rows and SetList objects, each tied to an
 * artist through ARTIST_ID, a foreign key to artists._id, and unique by SERVER_ID. The base class
 * builds the insert, update and replace SQL from the fixed column arrays. The static getValues
 * produces values in whatever column order it is given, so getInsertValues and getUpdateValues
 * line up with INSERT_COLUMNS and UPDATE_COLUMNS. mapRow reads rows back by column name and
 * rejects any column it does not know. getSelectNewRowSQL finds a row again by its server id among
 * rows not marked deleted.
 */
package com.obrenor.mobile.database;

import android.content.ContentValues;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.SetList;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetListTable extends DatabaseTable implements GeneratedKeyTable {

    private static Logger logger = LoggerFactory.getLogger(SetListTable.class);

    /**
     * The insert omits _id, so the statement does not supply the integer key.
     */
    private static final String[] INSERT_COLUMNS = new String[] {
        "SERVER_ID",
        "MB_ID",
        "DELETED",
        "LAST_MODIFIED",
        "SETLIST_VENUE_NAME",
        "SETLIST_VENUE_LOCATION",
        "ARTIST_ID",
        "SETLIST_DATE",
    };

    /**
     * Same columns as INSERT_COLUMNS with _id added last, the key column given to getUpdateSQL and
     * used in getReplaceSQL.
     */
    private static final String[] UPDATE_COLUMNS = new String[] {
        "SERVER_ID",
        "MB_ID",
        "DELETED",
        "LAST_MODIFIED",
        "SETLIST_VENUE_NAME",
        "SETLIST_VENUE_LOCATION",
        "ARTIST_ID",
        "SETLIST_DATE",
        "_id",
    };

    public SetListTable() {
        // The 9 matches the nine setColumn calls below, indexed 0 to 8.
        super("setlists", 9);
        setColumn(0, "_id", "INTEGER", false, true);
        setColumn(1, "SERVER_ID", "TEXT(25)", false);
        setColumn(2, "MB_ID", "TEXT(25)", true);
        setColumn(3, "SETLIST_VENUE_NAME", "TEXT", false);
        setColumn(4, "SETLIST_VENUE_LOCATION", "TEXT", false);
        setColumn(5, "SETLIST_DATE", "INTEGER", false);
        setColumn(6, "ARTIST_ID", "INTEGER", false);
        setColumn(7, "DELETED", "INTEGER", false, "0");
        setColumn(8, "LAST_MODIFIED", "INTEGER", false);
        // SERVER_ID must be unique, which lets getSelectNewRowSQL find a row by it.
        addUniqueConstraint("SERVER_ID");
        addForeignKey("ARTIST_ID", "artists", "_id");
    }
    
    public String getReplaceSQL(){
        return super.getReplaceSQL(UPDATE_COLUMNS);
    }
    
    @Override
    public String getInsertSQL(){
        return super.getInsertSQL(INSERT_COLUMNS);
    }
    
    @Override
    public String getUpdateSQL() {
        return super.getUpdateSQL(UPDATE_COLUMNS, "_id");
    }
    
    /**
     * Maps every row in the cursor to a SetList.
     */
    public List<SetList> mapRows(CursorInterface rs) throws SQLException{
        List<SetList> ret = new ArrayList<SetList>();
        // A null or empty cursor gives an empty list rather than null.
        if(rs == null || rs.isResultEmpty()){
            return ret;
        }
        if(rs.moveToFirst()){
            ret.add(mapRow(rs));
            while(rs.moveToNext()){
                ret.add(mapRow(rs));                
            }
        }
        return ret;
    }

    /**
     * Converts the current row in the cursor to a SetList; unknown columns raise an SQLException.
     */
    @Override
    public SetList mapRow(CursorInterface rs) throws SQLException{
        if(rs == null || rs.isResultEmpty()){
            return null;
        }
        String[] schemaColumnNames = rs.getColumnNames();
        SetList setList = new SetList();
        // The artist is a placeholder that only receives its id from ARTIST_ID; no other artist
        // field is read here.
        Artist artist = new Artist();
        setList.setArtist(artist);
        // Each column must be one of the nine below; a query that returns extra columns, such as
        // joined artist fields, makes the mapping fail.
        for(int i=0; i < schemaColumnNames.length; i++){
            if("_id".equals(schemaColumnNames[i])){
                setList.setId(rs.getString(i));
            }else if("SERVER_ID".equals(schemaColumnNames[i])){
                setList.setServerId(rs.getString(i));
            }else if("MB_ID".equals(schemaColumnNames[i])){
                setList.setMusicBrainzId(rs.getString(i));
            }else if("ARTIST_ID".equals(schemaColumnNames[i])){
                artist.setId(rs.getString(i));
            }else if("SETLIST_VENUE_NAME".equals(schemaColumnNames[i])){
                setList.setVenueName(rs.getString(i));
            }else if("SETLIST_VENUE_LOCATION".equals(schemaColumnNames[i])){
                setList.setVenueCityState(rs.getString(i));
            }else if("SETLIST_DATE".equals(schemaColumnNames[i])){
                // SETLIST_DATE holds epoch milliseconds, the value getValues writes from
                // getPerformanceDate().getTime().
                setList.setPerformanceDate(new Date(rs.getLong(i)));
            }else if("DELETED".equals(schemaColumnNames[i])){
                // Any positive value marks the set list as deleted; 0 or a negative value leaves
                // it live.
                setList.setDeleted(rs.getInt(i) > 0 ? true : false);
            }else if("LAST_MODIFIED".equals(schemaColumnNames[i])){
                setList.setLastModified(rs.getLong(i));
            }else{
                throw new SQLException("setList column <" + schemaColumnNames[i] + "> is not mapped to an attribute in the SetList object");
            }
        }
        return setList;
    }

    public static String[] getValues(String[] theseColumns, SetList in){
        String[] values = new String[theseColumns.length];
        // Unmatched column names leave null at their position, so the result always has the same
        // length as theseColumns.
        for (int i=0; i<theseColumns.length; i++){
            if("_id".equals(theseColumns[i])){
                values[i] = in.getId();
            }else if ("SERVER_ID".equals(theseColumns[i])){
                values[i] = in.getServerId();
            }else if("MB_ID".equals(theseColumns[i])){
                values[i] = in.getMusicBrainzId();
            }else if ("SETLIST_VENUE_NAME".equals(theseColumns[i])){
                values[i] = in.getVenueName();
            }else if ("SETLIST_VENUE_LOCATION".equals(theseColumns[i])){
                values[i] = in.getVenueCityState();
            }else if ("SETLIST_DATE".equals(theseColumns[i])){
                // The performance date and artist must be non-null here, since both are
                // dereferenced.
                values[i] = Long.toString(in.getPerformanceDate().getTime());
            }else if ("ARTIST_ID".equals(theseColumns[i])){
                values[i] = in.getArtist().getId();
            }else if ("DELETED".equals(theseColumns[i])){
                // DELETED is written as "1" or "0", which mapRow's positive test turns back into
                // the boolean.
                values[i] = (in.isDeleted()?"1":"0");
            }else if ("LAST_MODIFIED".equals(theseColumns[i])) {
                values[i] = Long.toString(in.getLastModified());
            }
        }
        return values;
    }

    /**
     * Returns the update columns in the same order as the getUpdateValues method
     */
    @Override
    public String[] getUpdateColumnNames(){
        return UPDATE_COLUMNS;
    }
    
    /**
     * Returns the insert columns in the same order as the getInsertValues method
     */
    @Override
    public String[] getInsertColumnNames(){
        return INSERT_COLUMNS;
    }
    
    /**
     * Returns the SQL that selects the non-deleted row with the SetList's server id.
     */
    @Override
    public String getSelectNewRowSQL(AbstractEntity artist){
        SetList in = (SetList)artist; 
        // quotes are doubled so the server id stays inside the SQL literal
        String serverId = in.getServerId() == null ? null : in.getServerId().replace("'", "''");
        // DELETED=0 limits the match to the live row; a soft-deleted row with the same server id
        // is not returned.
        String sql = "SELECT * FROM " + getTableName() + " WHERE SERVER_ID='" + serverId + "' AND DELETED=0";
        return sql;
    }
    
    /**
     * Returns the SetList values as a String[]
     */
    @Override
    public String[] getInsertValues(AbstractEntity obj){
        return getValues(INSERT_COLUMNS, (SetList)obj);
    }
    
    /**
     * Gets the values for the column names in getUpdateColumnNames method.
     */
    public String[] getUpdateValues(AbstractEntity obj){
        return getValues(UPDATE_COLUMNS, (SetList)obj);
    }

    /**
     * Parses a SetList into ContentValues for this table
     */
    @Override
    public ContentValues getContentValues(Object in){
       SetList setList = (SetList)in;
       // Unlike getContentMap, this always puts ARTIST_ID and needs a non-null artist; DELETED and
       // LAST_MODIFIED are stored as strings and SETLIST_DATE as a long.
       ContentValues retValue = new ContentValues(INSERT_COLUMNS.length);
       retValue.put("_id", setList.getId());
       retValue.put("SERVER_ID", setList.getServerId());
       retValue.put("MB_ID", setList.getMusicBrainzId());
       retValue.put("SETLIST_VENUE_NAME", setList.getVenueName());
       retValue.put("SETLIST_VENUE_LOCATION", setList.getVenueCityState());
       retValue.put("ARTIST_ID", setList.getArtist().getId());
       retValue.put("SETLIST_DATE", setList.getPerformanceDate().getTime());
       retValue.put("DELETED", setList.isDeleted()?"1":"0");
       retValue.put("LAST_MODIFIED", Long.toString(setList.getLastModified()));
       return retValue;
    }
    
    /**
     * Parses a SetList into a Map for this table
     */
    @Override
    public Map getContentMap(Object in){
       SetList setList = (SetList) in;
       Map<String, Object> retMap = new HashMap<String, Object>(9);
       retMap.put("_id", setList.getId());
       retMap.put("SERVER_ID", setList.getServerId());
       retMap.put("MB_ID", setList.getMusicBrainzId());
       retMap.put("SETLIST_VENUE_NAME", setList.getVenueName());
       retMap.put("SETLIST_VENUE_LOCATION", setList.getVenueCityState());
       Artist artist = setList.getArtist();
       // ARTIST_ID is left out when there is no artist or its id is empty, so the map holds only
       // eight entries in that case.
       if (null != artist && ! TmUtil.isEmpty(artist.getId())){
           retMap.put("ARTIST_ID", setList.getArtist().getId());
       }
       retMap.put("SETLIST_DATE", setList.getPerformanceDate().getTime());
       retMap.put("DELETED", setList.isDeleted()?"1":"0");
       retMap.put("LAST_MODIFIED", Long.toString(setList.getLastModified()));
       return retMap;
    }
}
