/*
 * Describes the orders table of the local SQLite store and converts between its rows and Order
 * objects. The constructor declares six columns, the _id primary key and an ascending index on
 * USER_ID. The mapping methods read a CursorInterface row by column name, and getContentMap,
 * getInsertValues, getUpdateValues and getValues turn an Order back into column values. A null or
 * blank order type is read and written as HOST_PRIMARY. When upgrading from a schema version below
 * 26, upgradeTableData reads each stored order's _id and USER_ID and writes back the user id
 * passed through Utils.encrypt.
 */
package com.obrenor.mobile.database;

import android.database.sqlite.SQLiteDatabase;

import com.obrenor.app.Utils;
import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Order;
import com.obrenor.mobile.database.android.AndroidCursor;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderTable extends DatabaseTable {

    private static Logger logger = LoggerFactory.getLogger(OrderTable.class);

    /**
     * _id is last here, after the columns being set, matching the key passed to getUpdateSQL;
     * getUpdateValues walks this array, so its values come out in the same order. DISPLAY_ID and
     * VOIDED are not listed, so getUpdateValues produces no value for them.
     */
    private static final String[] UPDATE_COLUMNS = new String[] {
        "DATE",
        "USER_ID",
        "ORDER_TYPE",
        "_id",
    };

    public OrderTable() {
        // The 6 matches the six setColumn calls below, indexed 0 to 5.
        super("orders", 6);
        setColumn(0, "_id", "TEXT(25)", false);
        setColumn(1, "DATE", "INTEGER", false);
        setColumn(2, "USER_ID", "TEXT(35)", false);
        setColumn(3, "DISPLAY_ID", "TEXT(25)", true);
        // VOIDED defaults to "0", so an order is read back as not voided unless the flag was set.
        setColumn(4, "VOIDED", "INTEGER", true, "0");
        setColumn(5, "ORDER_TYPE", "TEXT(25)", true, null);
        setPrimaryKeyFields(new String[] {"_id"});
        addColumnIndex("INDEX_ORDER_USER_ID", "USER_ID", Sort.ASC);
    }

    /**
     * Maps every row in the cursor to an Order.
     */
    public List<Order> mapRows(CursorInterface rs) throws SQLException{
        List<Order> ret = new ArrayList<Order>();
        // A null or empty cursor gives an empty list rather than null.
        if(rs == null || rs.isResultEmpty()){
            return ret;
        }
        // If moveToFirst fails, nothing is mapped and the list stays empty.
        if(rs.moveToFirst()){
            ret.add(mapRow(rs));
            while(rs.moveToNext()){
                ret.add(mapRow(rs));                
            }
        }
        return ret;
    }
    
    /**
     * Builds a Map of Order objects returned in the <code>rs</code> using
     * the order id as the map's key.
     * 
     * @param rs - contains the cursor of Order objects to insert into the mapping
     * @return - Map containing an Order id as its key and Order for its value
     * @throws SQLException
     */
    public Map<String, Order> getIdMapRow(CursorInterface rs) throws SQLException{
        Map<String, Order> ret = new HashMap<String, Order>();
        if (rs == null || rs.isResultEmpty()){
            return ret;
        }
        if (rs.moveToFirst()){
            Order order = mapRow(rs);
            ret.put(order.getId(), order);
            while (rs.moveToNext()){
                order = mapRow(rs);
                // With duplicate ids the first row wins: rows with ids A, B, A give a map of A
                // (the first row) and B.
                if (! ret.containsKey(order.getId())){
                    ret.put(order.getId(), order);
                }
            }
        }
        return ret;
    }
    /**
     * Converts the current row in the cursor to an Order.
     */
    public Order mapRow(CursorInterface rs) throws SQLException{
        if (rs == null || rs.isResultEmpty()){
            return null;
        }
        // Columns are matched by name, so any projection works: unknown columns are skipped, and
        // columns the query leaves out keep the Order's defaults.
        String[] schemaColumnNames = rs.getColumnNames();
        Order order = new Order();
        for (int i=0; i<schemaColumnNames.length; i++){
            if("_id".equals(schemaColumnNames[i])){
                order.setId(rs.getString(i));
            }else if("DATE".equals(schemaColumnNames[i])){
                order.setDate(rs.getLong(i));
            }else if("USER_ID".equals(schemaColumnNames[i])){
                order.setUserId(rs.getString(i));
            }else if ("DISPLAY_ID".equals(schemaColumnNames[i])){
                order.setDisplayId(rs.getString(i));
            }else if ("VOIDED".equals(schemaColumnNames[i])){
                // Any nonzero value counts as voided, matching the 1/0 that getContentMap and
                // getInsertValues write.
                order.setVoided(rs.getInt(i) != 0);
            }else if ("ORDER_TYPE".equals(schemaColumnNames[i])){
                String orderTypeStr = rs.getString(i);
                // A null or empty stored type becomes HOST_PRIMARY; otherwise the text is looked
                // up through Order.OrderType.getOrderType.
                Order.OrderType orderType = (TmUtil.isEmpty(orderTypeStr))?Order.OrderType.HOST_PRIMARY:Order.OrderType.getOrderType(orderTypeStr);
                order.setOrderType(orderType);
            }
        }
        return order;
    }

    
    /**
     * Parses an Order into a Map for this table
     */
    @Override
    public Map<String, Object> getContentMap(Object in){
       Order order = (Order) in;
       Map<String, Object> retValue = new HashMap<String, Object>(5);
       retValue.put("_id", order.getId());
       retValue.put("DATE", order.getDate());
       retValue.put("USER_ID", order.getUserId());
       retValue.put("DISPLAY_ID", order.getDisplayId());
       // The boolean is stored as 1 or 0 because the column is INTEGER.
       retValue.put("VOIDED", order.isVoided() ? 1 : 0);
       // A missing order type is written as HOST_PRIMARY, the same default mapRow applies when
       // reading, so such an order reads back as HOST_PRIMARY.
       Order.OrderType orderType =
           (null == order.getOrderType())?Order.OrderType.HOST_PRIMARY: order.getOrderType();
       retValue.put("ORDER_TYPE", orderType.toString());
       return retValue;
    }
    
    /**
     * Returns the Order values for the insert columns, every value as a String.
     */
    public String[] getInsertValues(Order order){
        String[] insertColumns = getInsertColumnNames();
        String[] values = new String[insertColumns.length];
        // Column names not matched below leave a null entry at their position, keeping values
        // aligned with insertColumns.
        for (int i=0; i<insertColumns.length; i++){
                if("_id".equals(insertColumns[i])){
                    values[i] = order.getId();
                } else if("USER_ID".equals(insertColumns[i])){
                    values[i] = order.getUserId();
                } else if("DATE".equals(insertColumns[i])){
                    // The long date is passed as its decimal string, because every value in the
                    // returned array is a String.
                    values[i] = Long.toString(order.getDate());
                } else if("DISPLAY_ID".equals(insertColumns[i])){
                    values[i] = order.getDisplayId();
                } else if("VOIDED".equals(insertColumns[i])){
                    values[i] = Long.toString(order.isVoided() ? 1 : 0);
                } else if("ORDER_TYPE".equals(insertColumns[i])){
                    Order.OrderType orderType =
                        (null == order.getOrderType())?Order.OrderType.HOST_PRIMARY: order.getOrderType();
                    values[i] = orderType.toString();
                }
        }
        return values;
    }
    
    /**
     * Gets the values for the column names in getUpdateColumnNames method.
     */
    public String[] getUpdateValues(Order order){
        String[] updateColumns = getUpdateColumnNames();
        String[] values = new String[updateColumns.length];
        // Only _id, USER_ID, DATE and ORDER_TYPE are filled; the array follows UPDATE_COLUMNS, so
        // values[3] is the _id.
        for (int i=0; i<updateColumns.length; i++){
            if ("_id".equals(updateColumns[i])) {
                values[i] = order.getId();
            } else if ("USER_ID".equals(updateColumns[i])) {
                values[i] = order.getUserId();
            } else if ("DATE".equals(updateColumns[i])) {
                values[i] = Long.toString(order.getDate());
            } else if ("ORDER_TYPE".equals(updateColumns[i])) {
                Order.OrderType orderType =
                    (null == order.getOrderType())?Order.OrderType.HOST_PRIMARY: order.getOrderType();
                values[i] = orderType.toString();
            }
        }
        return values;
    }
    /**
     * Returns the values for the array of columns passed in in the same order of the column names.
     */
    public String[] getValues(String[] theseColumns, Order order){
        String[] values = new String[theseColumns.length];
        // Only _id and USER_ID are known here; any other requested column gets null at its
        // position.
        for (int i=0; i<theseColumns.length; i++){
            if("_id".equals(theseColumns[i])){
                values[i] = order.getId();
            } else if("USER_ID".equals(theseColumns[i])){
                values[i] = order.getUserId();
            }
        }
        return values;
    }
    
    /**
     * Returns SQL update string
     */
    @Override
    public String getUpdateSQL(){
        return super.getUpdateSQL(UPDATE_COLUMNS, "_id");
    }
    
    @Override
    public String getDeleteSQL(){
        return super.getDeleteRowSQL(new String[] { "_id" });
    }

    // **** Returns the update columns in the same order as the getUpdateValues method
    @Override
    public String[] getUpdateColumnNames(){
        return UPDATE_COLUMNS;
    }
    
    @Override
    public String[] getDeleteColumnNames() {
        return new String[] { "ORDER_ID" };
    }
    
    public String[] getDeleteValues(Order order){
        String[] deleteColumns = getDeleteColumnNames();
        String[] values = new String[deleteColumns.length];
        // Each position matching ORDER_ID receives the order's id; other names stay null.
        for (int i=0; i<deleteColumns.length; i++){
            if ("ORDER_ID".equals(deleteColumns[i])){
                values[i] = order.getId();
            }
        }
        return values;
    }

    @Override
    public String upgradeTableData(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException{
        // The migration runs only when coming from a version below 26; newVersion is not
        // consulted.
        if(oldVersion < 26) {
            // Only _id and USER_ID are read, which is all mapMigratedDataRow maps.
            String sql =  "SELECT _id,USER_ID FROM " + getTableName();
            List<Order> migratedOrderList = getMigratedData(db, sql);
            String updSql = getUpdateSQL(new String[] { "USER_ID" }, "_id");
            String[] columns = new String[] { "USER_ID", "_id" };
            for (Order migratedOrder : migratedOrderList) {
                // Orders with a null or empty user id skip encryption but are still written back
                // below.
                if (! TmUtil.isEmpty(migratedOrder.getUserId())) {
                    try {
                        logger.debug("Original Username = {}", migratedOrder.getUserId());
                        migratedOrder.setUserId(Utils.encrypt(migratedOrder.getUserId()));
                        logger.debug("Encrypted Username = {}", migratedOrder.getUserId());
                    } catch (Exception e) {
                        // Any encryption failure stops the upgrade with an SQLException that names
                        // the order's id.
                        throw new SQLException("Unable to encrypt user id of order " + migratedOrder.getId(), e);
                    }
                }
                // getValues with columns returns [USER_ID, _id], the order of the set column and
                // key column given to getUpdateSQL above.
                db.execSQL(updSql.toString(), getValues(columns, migratedOrder));
            }
        }

        // Always returns null; the work is done by the statements executed above.
        return null;
    }
    
    /**
     * Used only by the upgrade; it maps _id and USER_ID and ignores any other column.
     */
    private Order mapMigratedDataRow(CursorInterface rs) throws SQLException{
        if (rs == null || rs.isResultEmpty()){
            return null;
        }
        String[] columnNames = rs.getColumnNames();
        Order order = new Order();
        for (int i=0; i<columnNames.length; i++){
            if ("_id".equals(columnNames[i])){
                order.setId(rs.getString(i));
            } else if ("USER_ID".equals(columnNames[i])){
                order.setUserId(rs.getString(i));
            }
        }
        return order;
    }

    private List<Order> getMigratedData(SQLiteDatabase db, String sql) throws SQLException{
        // The raw Android cursor is wrapped so the shared CursorInterface methods can be used.
        CursorInterface rs = new AndroidCursor(db.rawQuery(sql, null));
        List<Order> ret = new ArrayList<Order>();
        if(!rs.isResultEmpty() && rs.moveToFirst()){
            ret.add(mapMigratedDataRow(rs));
            while(rs.moveToNext()){
                ret.add(mapMigratedDataRow(rs));                
            }
        }
        // The cursor is closed once all rows have been copied into the list.
        rs.close();
        return ret;
    }
}
