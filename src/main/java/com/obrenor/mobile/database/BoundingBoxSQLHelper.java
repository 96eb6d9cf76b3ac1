/*
 * Caches market bounding boxes in the boundingboxes table through a DatabaseManagerInterface, and
 * finds which cached box contains a latitude/longitude point. Its three SQL strings are built once
 * when the class loads. One static BoundingBoxTable supplies the insert SQL, the parameter values
 * and the row mapping for every instance. replaceBoundingBoxes clears the table, inserts each box
 * and then reads the whole table back. getBoundingBoxMarketId runs a parameterized range query and
 * turns the first matching box into a MarketId.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.BoundingBoxDAO;
import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.MarketId;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoundingBoxSQLHelper implements BoundingBoxDAO {

    private static Logger logger = LoggerFactory.getLogger(BoundingBoxSQLHelper.class);
    private static final boolean loggerStatement = true;

    /**
     * Static initializers run in textual order, and getBoundingBoxMarketIdSQL logs through logger.
     * Moving these fields above logger would make that call see a null logger and fail while the
     * class loads.
     */
    private static final String            SQL_BOUNDING_BOX_MARKET_ID = BoundingBoxSQLHelper.getBoundingBoxMarketIdSQL();
    private static final String            SQL_ALL_BOUNDING_BOXES     = BoundingBoxSQLHelper.getALLBoundingBoxesSQL();
    private static final String            SQL_DELETE_ALL             = BoundingBoxSQLHelper.getDeleteAllSQL();
    /**
     * This single table instance is shared by all helpers and used only for SQL, values and
     * mapping.
     */
    private static BoundingBoxTable        boundingBoxTable           = new BoundingBoxTable();

    private DatabaseManagerInterface helper;

    public BoundingBoxSQLHelper(DatabaseManagerInterface helper) {
        this.helper = helper;
    }

    /**
     * Cache a bounding box's information so it can be used to determine a user's market
     * 
     * @param boundingBox
     */
    @Override
    public boolean insertBoundingBox(BoundingBox boundingBox) throws SQLException {
        // Sets the time on the caller's own object before its values are read for the insert.
        boundingBox.setLastModified(System.currentTimeMillis());

        // Because the argument is declared as BoundingBox, the compiler picks BoundingBoxTable's
        // getInsertValues(BoundingBox) overload. That overload orders values by
        // getInsertColumnNames() rather than INSERT_COLUMNS. Failures surface as SQLException, so
        // reaching the return always means true.
        helper.executeSQL(boundingBoxTable.getInsertSQL(), boundingBoxTable.getInsertValues(boundingBox), true);

        return true;
    }

    /**
     * Delete all currently cached BoundingBoxes and replace with new ones
     * 
     * @param boundingBoxes
     *            - the BoundingBoxes to cache
     * @return - the cached BoundingBoxes, or null if none were given
     */    
    @Override
    public List<BoundingBox> replaceBoundingBoxes(List<BoundingBox> boundingBoxes) throws SQLException {

        // The delete runs before the null check. A null list therefore still empties the cache and
        // returns null, and an empty list empties it and returns an empty list.
        deleteAll();

        if (boundingBoxes == null) {
            return null;
        }

        for (BoundingBox boundingBox : boundingBoxes) {
            insertBoundingBox(boundingBox);
        }
        
        // Reads back everything now stored, in _id order, rather than returning the objects that
        // were passed in.
        CursorInterface c = helper.rawQuery(SQL_ALL_BOUNDING_BOXES, null);
        List<BoundingBox> boxes = boundingBoxTable.mapRows(c);
        c.close();

        return boxes;
    }

    /**
     * pass this method in a latitude and longitude and it will return the market id
     * 
     * @param latitude
     *            - the latitude point
     * @param longitude
     *            - the longitude point
     * @return - the market id or null if no cached bounding box contains the point
     */
    @Override
    public MarketId getBoundingBoxMarketId(double latitude, double longitude) throws SQLException {
        // The four values fill the query's four placeholders in order: latitude twice, then
        // longitude twice. Example: 40.5 and -74.0 bind as "40.5", "40.5", "-74.0", "-74.0".
        String[] values = new String[] { latitude + "", latitude + "", longitude + "", longitude + "" };

        logger.debug("getBoundingBoxMarketId(), values: {}, {}", latitude, longitude);
        logger.debug("getBoundingBoxMarketId(), SQL_BOUNDING_BOX_MARKET_ID:{}", SQL_BOUNDING_BOX_MARKET_ID);
        
        CursorInterface ci = helper.rawQuery(SQL_BOUNDING_BOX_MARKET_ID, values);

        List<BoundingBox> boundingBoxes = boundingBoxTable.mapRows(ci);
        
        ci.close();
        
        if (boundingBoxes != null) {
            logger.debug("getBoundingBoxMarketId(), got {} BoundingBoxes", boundingBoxes.size());
        }        

        // When several boxes contain the point, the one with the lowest _id wins, because the
        // query is ordered by _id ascending.
        BoundingBox boundingBox = TmUtil.isEmpty(boundingBoxes) ? null : boundingBoxes.get(0);
        MarketId marketId = null;
        
        if (boundingBox != null) {
            marketId = new MarketId();
            // The market id is turned into text, e.g. 7 becomes "7", and the box's city becomes
            // the market name.
            marketId.setId(boundingBox.getMarketId() + "");
            marketId.setMarketName(boundingBox.getCity());
        }
        
        return marketId;
    }

    /**
     * Delete all currently cached BoundingBoxes
     */
    @Override
    public void deleteAll() throws SQLException {
        helper.executeSQL(SQL_DELETE_ALL, null, true);
    }

    /**
     * A box matches when SOUTHEAST_LATITUDE <= lat <= NORTHWEST_LATITUDE and NORTHWEST_LONGITUDE
     * <= lon <= SOUTHEAST_LONGITUDE. Example: lat 40.5 falls inside a box spanning 40.0 to 41.0
     * latitude, and lon -74.0 inside one spanning -75.0 to -73.0.
     */
    private static String getBoundingBoxMarketIdSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT * FROM ").append("boundingboxes").append(" WHERE ");

        sql.append("(? >= ").append("SOUTHEAST_LATITUDE").append(" AND ").append("? <= ");
        sql.append("NORTHWEST_LATITUDE").append(") ");

        sql.append(" AND ");
        sql.append("(? >= ").append("NORTHWEST_LONGITUDE").append(" AND ").append("? <= ");
        sql.append("SOUTHEAST_LONGITUDE").append(")");

        sql.append(" ORDER BY ").append("_id").append(" ASC ");

        final String SQL = sql.toString();
        
        if (BoundingBoxSQLHelper.loggerStatement) {
            BoundingBoxSQLHelper.logger.debug("getBoundingBoxMarketIdSQL(), SQL={}", SQL);
        }
        
        return SQL;
    }

    private static String getALLBoundingBoxesSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT * FROM ").append("boundingboxes");

        sql.append(" ORDER BY ").append("_id").append(" ASC ");

        final String SQL = sql.toString();

        if (BoundingBoxSQLHelper.loggerStatement) {
            BoundingBoxSQLHelper.logger.debug("getALLBoundingBoxesSQL(), SQL={}", SQL);
        }
        
        return SQL;
    }

    /**
     * With no WHERE clause, this removes every cached box.
     */
    private static String getDeleteAllSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("DELETE FROM ").append("boundingboxes");

        return sql.toString();
    }

    @Override
    public void close() throws SQLException {
        helper.close();            
    }
}
