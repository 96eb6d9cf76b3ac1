/*
 * Defines the boundingboxes table's seven columns and converts between its rows and BoundingBox
 * objects. mapRows and mapRow read rows by column name, parsing the market id and coordinates from
 * their string form. The writes have two value builders: one follows the inherited
 * getInsertColumnNames order, and getValues follows the fixed INSERT_COLUMNS order. Which one runs
 * depends on the declared type of the argument passed to getInsertValues. getContentMap gives a
 * column-keyed map of one box, and getSelectNewRowSQL finds a stored row by market id and city.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.BoundingBox;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table caching the {@link BoundingBox} regions used to look up a market.
 */
public class BoundingBoxTable extends DatabaseTable implements GeneratedKeyTable {

    /**
     * _id is left out, so inserts never supply the key. getInsertValues(AbstractEntity) passes
     * this array to getValues, which keeps the values in this order.
     */
    private static final String[]          INSERT_COLUMNS       = {   "MARKET_ID", 
        "CITY",
        "SOUTHEAST_LATITUDE", 
        "SOUTHEAST_LONGITUDE",
        "NORTHWEST_LATITUDE", 
        "NORTHWEST_LONGITUDE"
    };

    public BoundingBoxTable() {
        // The count 7 must equal the setColumn calls below, which use indexes 0 to 6. Coordinates
        // are written as decimal strings such as "40.5" and read back with Double.parseDouble.
        super("boundingboxes", 7);

        setColumn(0, "_id", "INTEGER", false, true);
        setColumn(1, "MARKET_ID", "INTEGER", true);
        setColumn(2, "CITY", "TEXT(25)", false);
        setColumn(3, "SOUTHEAST_LATITUDE", "INTEGER", true);
        setColumn(4, "SOUTHEAST_LONGITUDE", "INTEGER", true);
        setColumn(5, "NORTHWEST_LATITUDE", "INTEGER", true);
        setColumn(6, "NORTHWEST_LONGITUDE", "INTEGER", true);
    }
  
    /**
     * Returns an empty list, never null, when the cursor is null, empty or cannot move to its
     * first row; otherwise boxes appear in cursor order.
     */
    public List<BoundingBox> mapRows(CursorInterface ci) throws SQLException {
        List<BoundingBox> bbs = new ArrayList<BoundingBox>();
        
        if (ci != null && !ci.isResultEmpty()) {
            if (ci.moveToFirst()) {
                bbs.add(mapRow(ci));
                
                while (ci.moveToNext()) {
                    bbs.add(mapRow(ci));
                }
            }
        }
        
        return bbs;            
    }
    
    /**
     * Reads only the cursor's current row and matches columns by name, so their order does not
     * matter, but an unknown name throws SQLException. MARKET_ID and the four coordinates are
     * parsed from strings. Example: "7" becomes 7 and "-74.0" becomes -74.0. A null or non-numeric
     * stored value makes the parse throw a runtime exception instead of SQLException. A null or
     * empty cursor gives null.
     */
    @Override
    /**
     * This assumes all the columns in the result set are part of the boundingboxes table and not combined
     * from multiple tables in the join.
     */
    public BoundingBox mapRow(CursorInterface ci) throws SQLException {
        BoundingBox bb = null;
        
        if (ci != null && !ci.isResultEmpty()) {
            String columns[] = ci.getColumnNames();
            bb = new BoundingBox();
            
            for (int i=0; i < columns.length; i++) {
                if ("_id".equals(columns[i])) {
                    bb.setId(ci.getString(i));
                } else if ("CITY".equals(columns[i])) {
                    bb.setCity(ci.getString(i));
                } else if ("MARKET_ID".equals(columns[i])) {
                    bb.setMarketId(Integer.parseInt(ci.getString(i)));
                } else if ("SOUTHEAST_LATITUDE".equals(columns[i])) {
                    bb.setSouthEastLatitude(Double.parseDouble(ci.getString(i)));
                } else if ("SOUTHEAST_LONGITUDE".equals(columns[i])) {
                    bb.setSouthEastLongitude(Double.parseDouble(ci.getString(i)));
                } else if ("NORTHWEST_LATITUDE".equals(columns[i])) {
                    bb.setNorthWestLatitude(Double.parseDouble(ci.getString(i)));
                } else if ("NORTHWEST_LONGITUDE".equals(columns[i])) {
                    bb.setNorthWestLongitude(Double.parseDouble(ci.getString(i)));
                } else {
                    throw new SQLException ("boundingbox column <"+columns[i]+"> is not mapped to an attribute in the BoundingBox object");
                }                
            }
        }
        
        return bb;

    }
    
    @Override
    public Map<String, Object> getContentMap(Object obj) {

        BoundingBox bb = (BoundingBox)obj;
        
        // Values keep their Java types: the id as a String, the market id as a boxed Integer and
        // the coordinates as boxed Doubles. Unlike the insert columns, _id is included.
        Map<String, Object> contentValues = new HashMap<String, Object>(3);

        contentValues.put("_id", bb.getId());
        contentValues.put("CITY", bb.getCity());
        contentValues.put("MARKET_ID", bb.getMarketId());
        contentValues.put("SOUTHEAST_LATITUDE", bb.getSouthEastLatitude());
        contentValues.put("SOUTHEAST_LONGITUDE", bb.getSouthEastLongitude());
        contentValues.put("NORTHWEST_LATITUDE", bb.getNorthWestLatitude());
        contentValues.put("NORTHWEST_LONGITUDE", bb.getNorthWestLongitude());
        
        return contentValues;
    }

    
    /**
     * Java picks this overload whenever the argument's declared type is BoundingBox, as in
     * BoundingBoxSQLHelper.insertBoundingBox. Values follow the inherited getInsertColumnNames()
     * order, which should match what getInsertSQL() binds. A column not handled here stays null.
     */
    public String[] getInsertValues(BoundingBox obj) {
        
        String columns[] = this.getInsertColumnNames();

        String values[] = new String[columns.length];
        
        for (int i=0; i < values.length; i++) {
            if ("_id".equals(columns[i])) {
                values[i] = obj.getId();
             } else if ("CITY".equals(columns[i])) {
                values[i] = obj.getCity();
            } else if ("MARKET_ID".equals(columns[i])) {
                values[i] = Integer.toString(obj.getMarketId());
            } else if ("SOUTHEAST_LATITUDE".equals(columns[i])) {
                values[i] = Double.toString(obj.getSouthEastLatitude());
            } else if ("SOUTHEAST_LONGITUDE".equals(columns[i])) {
                values[i] = Double.toString(obj.getSouthEastLongitude());
            } else if ("NORTHWEST_LATITUDE".equals(columns[i])) {
                values[i] = Double.toString(obj.getNorthWestLatitude());
            } else if ("NORTHWEST_LONGITUDE".equals(columns[i])) {
                values[i] = Double.toString(obj.getNorthWestLongitude());
            }
        }
        
        return values;
    }

    @Override
    public String[] getInsertValues(AbstractEntity obj) {
        // Runs only when the caller holds the box as an AbstractEntity. Values follow the fixed
        // INSERT_COLUMNS order, and a non-BoundingBox argument throws ClassCastException at the
        // cast.
        return BoundingBoxTable.getValues(INSERT_COLUMNS, (BoundingBox)obj);
    }

    public static String[] getValues(String[] columns, BoundingBox object) {

        // Concatenation with "" gives the same text as toString, so market 7 becomes "7" and 40.5
        // becomes "40.5". A column not handled here stays null.
        String values[] = new String[columns.length];
        
        for (int i=0; i < values.length; i++) {
            if ("_id".equals(columns[i])) {
                values[i] = object.getId();
             } else if ("MARKET_ID".equals(columns[i])) {
                values[i] = object.getMarketId() + "";
            } else if ("CITY".equals(columns[i])) {
                values[i] = object.getCity();
            } else if ("SOUTHEAST_LATITUDE".equals(columns[i])) {
                values[i] = object.getSouthEastLatitude() + "";
            } else if ("SOUTHEAST_LONGITUDE".equals(columns[i])) {
                values[i] = object.getSouthEastLongitude() + "";
            } else if ("NORTHWEST_LATITUDE".equals(columns[i])) {
                values[i] = object.getNorthWestLatitude() + "";
            } else if ("NORTHWEST_LONGITUDE".equals(columns[i])) {
                values[i] = object.getNorthWestLongitude() + "";
            }
        }
        
        return values;
    }
    
    @Override
    public String getSelectNewRowSQL(AbstractEntity obj) {
        BoundingBox bb = (BoundingBox)obj;
        
        // the city is quoted as a string literal, with its quotes doubled
        StringBuilder selector = new StringBuilder();
        // The market id is appended as a bare number. Example: market 7 and city a'b give WHERE
        // MARKET_ID=7 AND CITY='a''b'. A null city becomes the literal 'null'.
        selector.append("SELECT * FROM ").append(this.getTableName())
                .append   (" WHERE ")
                .append   ("MARKET_ID").append("=").append(bb.getMarketId())       .append(" AND ")
                .append   ("CITY").append("=")     .append("'").append(String.valueOf(bb.getCity()).replace("'", "''")).append("'");
        
        return selector.toString();         
    }
}
