/*
 * Maps the events table: it declares the columns, a unique index on TAP_ID, a foreign key from
 * VENUE_ID to venues, and two sort indexes, and it converts between Event objects and rows.
 * Reading goes through mapRow, which matches cursor columns by name and so also picks up venue and
 * order columns from joined queries. mapRows, mapEventOrderRows, getIdMap and the AdapterListEvent
 * overload move the cursor and call it once per row. Writing goes the other way: getContentValues,
 * getContentMap and getValues turn an Event into column-keyed or positional values. The
 * column-name arrays fix the order of positional values, so each SQL string from getInsertSQL,
 * getUpdateSQL or getDeleteSQL must be bound with values built from the same array.
 */
package com.obrenor.mobile.database;

import android.content.ContentValues;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventTable extends DatabaseTable implements GeneratedKeyTable {

    private static Logger logger = LoggerFactory.getLogger(EventTable.class);

    /**
     * Columns written by getDeleteSQL and getDeleteValues: DELETED and LAST_MODIFIED are set, and
     * _id comes last, the same column getDeleteSQL names as its key.
     */
    private static final String[] DELETE_COLUMNS = new String[]{"DELETED", "LAST_MODIFIED", "_id"};
    /**
     * Column order for inserts, shared by getInsertSQL, getInsertValues and getInsertColumns so
     * that positions line up between the SQL and its values. _id is absent, so inserts never
     * supply it. The order differs from the constructor's column order, which does not matter here
     * because every lookup in this class is by name.
     */
    private static final String[] INSERT_COLUMNS = new String[]{
        "DELETED",
        "LAST_MODIFIED",
        "TAP_ID",
        "EVENT_TITLE",
        "EVENT_SHORT_TITLE",
        "EVENT_START_DATE",
        "EVENT_END_DATE",
        "COLUMN_EVENT_DATE_TEXT",
        "TIMEZONE",
        "VENUE_ID",
        "VENUE_NAME",
        "CITY",
        "REGION",
        "ARTIST_NAMES",
        "IMAGE_URL",
        "SEARCH",
        "ONSALE_DATE",
        "OFFSALE_DATE",
	    "SHELL",
	    "GREY_TEXT",
        "SHELL_URL",
        "SUPPORTS_BARCODES",
        "BARCODE_FORMAT",
        "COLUMN_EVENT_ALL_DAY",
    };
    /**
     * The fields of INSERT_COLUMNS minus DELETED and TAP_ID, with _id appended last. getUpdateSQL
     * is given _id as its key, and getUpdateValues builds its values in this order, so the key
     * value ends up in the last slot. An update through this array therefore never changes the tap
     * id or the deleted flag.
     */
    private static final String[] UPDATE_COLUMNS = new String[]{
        "LAST_MODIFIED",
        "EVENT_TITLE",
        "EVENT_SHORT_TITLE",
        "EVENT_START_DATE",
        "EVENT_END_DATE",
        "COLUMN_EVENT_DATE_TEXT",
        "TIMEZONE",
        "VENUE_ID",
        "VENUE_NAME",
        "CITY",
        "REGION",
        "ARTIST_NAMES",
        "IMAGE_URL",
        "SEARCH",
        "ONSALE_DATE",
        "OFFSALE_DATE",
	    "SHELL",
	    "GREY_TEXT",
        "SHELL_URL",
        "SUPPORTS_BARCODES",
        "BARCODE_FORMAT",
        "COLUMN_EVENT_ALL_DAY",
        "_id"
    };

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TAP_ID = "TAP_ID";
    public static final String COLUMN_DELETED = "DELETED";
    public static final String COLUMN_LAST_MODIFIED = "LAST_MODIFIED";
    public static final String COLUMN_TITLE = "EVENT_TITLE";
    public static final String COLUMN_SHORT_TITLE = "EVENT_SHORT_TITLE";
    public static final String COLUMN_VENUE_ID = "VENUE_ID";
    public static final String COLUMN_VENUE_NAME = "VENUE_NAME";
    public static final String COLUMN_CITY = "CITY";
    public static final String COLUMN_REGION = "REGION";
    public static final String COLUMN_IMAGE_URL = "IMAGE_URL";
    public static final String COLUMN_DATE_START  = "EVENT_START_DATE";
    public static final String COLUMN_DATE_END= "EVENT_END_DATE";
    public static final String COLUMN_EVENT_TIMEZONE = "TIMEZONE";
    public static final String COLUMN_SEARCH = "SEARCH";
    public static final String COLUMN_EVENT_DATE_TEXT = "COLUMN_EVENT_DATE_TEXT";
    public static final String COLUMN_EVENT_ALL_DAY = "COLUMN_EVENT_ALL_DAY";

    /**
     * These columns are not created by this table. mapRow reads them only when a joined query
     * returns them, and it builds at most one Order per row from them.
     */
    public static final String COLUMN_USER_ID = "USER_ID";
    public static final String COLUMN_ORDER_ID = "ORDER_ID";
    public static final String COLUMN_DATE = "DATE";
    public static final String COLUMN_DISPLAY_ID = "DISPLAY_ID";
    public static final String COLUMN_ORDER_TYPE = "ORDER_TYPE";
    public static final String COLUMN_VOIDED = "VOIDED";

    /**
     * Venue columns that come from a join; mapRow copies them into the event's Venue when they are
     * present.
     */
    public static final String COLUMN_VENUE_TIME_ZONE = "VENUE_TIME_ZONE";
    public static final String COLUMN_SEATING_CHART_URL = "SEATING_CHART_URL";

    public static final String COLUMN_ARTIST_NAMES = "ARTIST_NAMES";

    public static final String COLUMN_SHELL = "SHELL";
    public static final String COLUMN_GREY_TEXT = "GREY_TEXT";
    public static final String COLUMN_ONSALE_DATE = "ONSALE_DATE";
    public static final String COLUMN_OFFSALE_DATE = "OFFSALE_DATE";
    public static final String COLUMN_SHELL_URL = "SHELL_URL";

    public static final String COLUMN_BARCODE_FORMAT = "BARCODE_FORMAT";
    public static final String COLUMN_MD_BARCODES_ENABLED = "SUPPORTS_BARCODES";

    /**
     * Each setColumn call takes the next position from colIndex, so positions 0 to 24 follow the
     * call order. Inserting a call in the middle shifts every later column's position, while
     * appending a call at the end keeps the existing positions.
     */
    public EventTable() {
        super("events", 25);
        int colIndex = 0;
        setColumn(colIndex++, COLUMN_ID, "INTEGER", false, true);
        setColumn(colIndex++, COLUMN_TAP_ID, "TEXT(25)", false);
        setColumn(colIndex++, COLUMN_DELETED, "INTEGER", false, "0");
        setColumn(colIndex++, COLUMN_LAST_MODIFIED, "INTEGER", false);
        setColumn(colIndex++, COLUMN_TITLE, "TEXT", true);
        setColumn(colIndex++, COLUMN_SHORT_TITLE, "TEXT", true);
        setColumn(colIndex++, COLUMN_DATE_START, "INTEGER", true);
        setColumn(colIndex++, COLUMN_DATE_END, "INTEGER", true);
        setColumn(colIndex++, COLUMN_EVENT_DATE_TEXT, "TEXT", true);
        setColumn(colIndex++, COLUMN_EVENT_TIMEZONE, "TEXT", true);
        setColumn(colIndex++, COLUMN_VENUE_ID, "INTEGER", true);
        setColumn(colIndex++, COLUMN_VENUE_NAME, "TEXT", true);
        setColumn(colIndex++, COLUMN_IMAGE_URL, "TEXT", true);
        setColumn(colIndex++, COLUMN_ARTIST_NAMES, "TEXT", true);
        setColumn(colIndex++, COLUMN_SEARCH, "TEXT", true);
        setColumn(colIndex++, COLUMN_ONSALE_DATE, "INTEGER", true);
        setColumn(colIndex++, COLUMN_OFFSALE_DATE, "INTEGER", true);
        setColumn(colIndex++, COLUMN_SHELL, "INTEGER", false, "0");
        setColumn(colIndex++, COLUMN_GREY_TEXT, "INTEGER", false, "0");
        setColumn(colIndex++, COLUMN_SHELL_URL, "TEXT", true);
        setColumn(colIndex++, COLUMN_MD_BARCODES_ENABLED, "INTEGER", false, "0");
        setColumn(colIndex++, COLUMN_BARCODE_FORMAT, "TEXT(15)", true);
        setColumn(colIndex++, COLUMN_EVENT_ALL_DAY, "INTEGER", false, "0");
        setColumn(colIndex++, COLUMN_CITY, "TEXT", true);
        setColumn(colIndex++, COLUMN_REGION, "TEXT", true);
        
        // create unique index
        addUniqueIndex("UNIQUE_EVENT_TAP_ID", COLUMN_TAP_ID);
        
        // referential integrity
        addForeignKey(COLUMN_VENUE_ID, "venues", COLUMN_ID);

        // add indexes
        addColumnIndex("index_event_image_url", COLUMN_IMAGE_URL, Sort.ASC);
        // Adds ascending indexes on start date and image URL. They sit alongside the unique index
        // on TAP_ID, which lets a tap id pick out at most one row, and the foreign key from
        // VENUE_ID into venues._id.
        addColumnIndex("index_event_start_date", COLUMN_DATE_START, Sort.ASC);
    }

    /**
     * Builds one Event from the cursor's current row without moving the cursor, and returns null
     * for a null or empty cursor. Each column is matched by name, so any projection works and
     * unknown names are skipped. The event always gets a fresh Venue, but it gets an Order only
     * when order columns carry data.
     */
    @Override
    public Event mapRow(CursorInterface cursor) throws SQLException {
        if (cursor == null || cursor.isResultEmpty()) {
            return null;
        }
        Event event = null;

        // The names are read once per row. For each index, the branch it matches decides which
        // setter receives that same index's getString, getLong or getInt value.
        String[] columns = cursor.getColumnNames();
        DateRange onSaleRange = null;
        Order order = null;
        boolean voided = false;
        // Both start null and are set when their column is read, so the sale-range logic below can
        // tell which of the two dates has already been seen.
        Long lastOnSaleRange = null, lastOffSaleRange = null;

        event = new Event();
        // The Venue is attached before the loop so that venue columns can be applied wherever they
        // fall in the projection.
        Venue v = new Venue();
        event.setVenue(v);

        for(int i = 0; i < columns.length; i++) {
            if (COLUMN_ID.equals(columns[i])) {
                event.setId(cursor.getString(i));
            }else if(COLUMN_TAP_ID.equals(columns[i])) {
                event.setTapId(cursor.getString(i));
            }else if(COLUMN_TITLE.equals(columns[i])) {
                event.setTitle(cursor.getString(i));
            }else if(COLUMN_SHORT_TITLE.equals(columns[i])) {
                event.setShortTitle(cursor.getString(i));
            }else if(COLUMN_EVENT_ALL_DAY.equals(columns[i])){
                event.setAllDayEvent(cursor.getInt(i) > 0);
            }else if(COLUMN_DATE_START.equals(columns[i])){
                // Start and end are epoch milliseconds, the same values that getContentValues and
                // getValues write from Date.getTime().
                event.setStartDate(new Date(cursor.getLong(i)));
            }else if(COLUMN_DATE_END.equals(columns[i])){
                event.setEndDate(new Date(cursor.getLong(i)));
            }else if(COLUMN_VENUE_ID.equals(columns[i])){
                v.setId(cursor.getString(i));
            }else if(COLUMN_VENUE_NAME.equals(columns[i])){
                // The name is set only while it is still empty. When a joined query returns this
                // column more than once, the first non-empty value read wins. The same rule holds
                // for city, region and venue time zone below.
                if(TmUtil.isEmpty(v.getVenueName())){
                    v.setVenueName(cursor.getString(i));
                }
            }else if(COLUMN_CITY.equals(columns[i])){
                if(TmUtil.isEmpty(v.getCity())){
                    v.setCity(cursor.getString(i));
                }
            }else if(COLUMN_REGION.equals(columns[i])){
                if(TmUtil.isEmpty(v.getRegion())){
                    v.setRegion(cursor.getString(i));
                }
            }else if(COLUMN_VENUE_TIME_ZONE.equals(columns[i])) {
                if(TmUtil.isEmpty(v.getTimeZone())) {
                    v.setTimeZone(cursor.getString(i));
                }
            }else if(COLUMN_SEATING_CHART_URL.equals(columns[i])) {
                v.setSeatingChartURL(cursor.getString(i));
            }else if(COLUMN_IMAGE_URL.equals(columns[i])){
                event.setImageURL(cursor.getString(i));
            }else if(COLUMN_ARTIST_NAMES.equals(columns[i])){
                event.setArtistNames(cursor.getString(i));
            }else if(COLUMN_SEARCH.equals(columns[i])){
                event.setSearchSummary(cursor.getString(i));
            }else if (COLUMN_DELETED.equals(columns[i])) {
                // Any positive stored value counts as deleted; the writers in this class only ever
                // store "1" or "0".
                event.setDeleted(cursor.getInt(i) > 0);
            }else if(COLUMN_LAST_MODIFIED.equals(columns[i])) {
                event.setLastModified(cursor.getLong(i));
            }  else if (COLUMN_ORDER_ID.equals(columns[i])) {
                // The Order is created lazily by whichever order column first carries a value, so
                // a row without joined order data adds no order. A null ORDER_ID, USER_ID or
                // DISPLAY_ID, or a zero DATE, is skipped.
                String value = cursor.getString(i);
                if (value != null) {
                    if (order == null) {
                        order = new Order();
                        event.addOrder(order);
                    }
                    order.setId(value);
                }
            } else if(COLUMN_DATE.equals(columns[i])) {
                long value = cursor.getLong(i);
                if (value != 0) {
                    if (order == null) {
                        order = new Order();
                        event.addOrder(order);
                    }
                    order.setDate(value);
                }
            } else if(COLUMN_USER_ID.equals(columns[i])) {
                String value = cursor.getString(i);
                if (value != null) {
                    if (order == null) {
                        order = new Order();
                        event.addOrder(order);
                    }
                    order.setUserId(value);
                }
            }            else if (COLUMN_ORDER_TYPE.equals(columns[i])) {
                // Unlike the other order columns, ORDER_TYPE creates the Order even when its value
                // is null or empty.
                String str = cursor.getString(i);

                if (order == null) {
                    order = new Order();
                    event.addOrder(order);
                }

                // A null or empty type string falls back to HOST_PRIMARY; any other string is
                // resolved by Order.OrderType.getOrderType.
                Order.OrderType orderType = TmUtil.isEmpty(str) ? Order.OrderType.HOST_PRIMARY : Order.OrderType.getOrderType(str);
                order.setOrderType(orderType);
            } else if(COLUMN_DISPLAY_ID.equals(columns[i])) {
                String value = cursor.getString(i);
                if (value != null) {
                    if (order == null) {
                        order = new Order();
                        event.addOrder(order);
                    }
                    order.setDisplayId(value);
                }
            }   else if(COLUMN_VOIDED.equals(columns[i])) {
                // The flag is kept in a local because VOIDED may be read before any order column
                // has created the Order. It is applied after the loop.
                voided = cursor.getInt(i) == 0 ? false : true;
            }

            else if(COLUMN_SHELL.equals(columns[i])) {
                event.setShellEvent(cursor.getInt(i) > 0);
            }
            else if(COLUMN_GREY_TEXT.equals(columns[i])) {
                event.setGreyText(cursor.getInt(i) > 0);
            }
            else if(COLUMN_ONSALE_DATE.equals(columns[i])) {
                // Example with ONSALE_DATE read first: on=1000 while off is still null, so the
                // else-if runs, and it only adjusts a range that already exists with an end above
                // 0. When OFFSALE_DATE=2000 is read next, both values are set and the range
                // becomes DateRange(1000, 2000).
                lastOnSaleRange = cursor.getLong(i);
                if(lastOnSaleRange != null && lastOffSaleRange != null){
                    onSaleRange =  new DateRange(lastOnSaleRange, lastOffSaleRange);
                    event.setOnSaleRange(onSaleRange);
                }
                else if(event.getOnSaleRange() != null && event.getOnSaleRange().getEnd() > 0){
                    //if an onsale range is already set and the end is after 1970, set the start date
                    event.getOnSaleRange().setStart(lastOnSaleRange);
                }
            }

            else if(COLUMN_OFFSALE_DATE.equals(columns[i])) {
                // If OFFSALE_DATE comes first, a one-argument DateRange(off) is set. When
                // ONSALE_DATE follows, the two-argument range replaces it, so either column order
                // ends with both bounds.
                lastOffSaleRange = cursor.getLong(i);
                if(lastOnSaleRange != null && lastOffSaleRange != null){
                    onSaleRange =  new DateRange(lastOnSaleRange, lastOffSaleRange);
                    event.setOnSaleRange(onSaleRange);

                }
                else if(lastOffSaleRange != null){
                    onSaleRange = new DateRange(lastOffSaleRange);
                    event.setOnSaleRange(onSaleRange);
                }
            }
            else if(COLUMN_SHELL_URL.equals(columns[i])) {
                event.setShellURL(cursor.getString(i));
            }
            else if(COLUMN_MD_BARCODES_ENABLED.equals(columns[i])) {
                boolean supportsBarcodes = cursor.getInt(i) > 0;
                event.setSupportsMDBarcodes(supportsBarcodes);
            }

            else if(COLUMN_EVENT_DATE_TEXT.equals(columns[i])) {
                event.setEventDateText(cursor.getString(i));
            }
            else if(COLUMN_EVENT_TIMEZONE.equals(columns[i])) {
                event.setTimeZone(cursor.getString(i));
            }
            else if(COLUMN_BARCODE_FORMAT.equals(columns[i])) {
               event.setBarcodeFormat(cursor.getString(i));
            }
            
		}
        // The voided flag goes onto the single order built for this row. It is dropped when no
        // order column produced an order.
        if (order != null) {
            order.setVoided(voided);
        }

        return event;
    }

    /**
     * Maps every row, in cursor order, into a list, starting from the first row whatever the
     * cursor's current position. A null or empty cursor gives an empty list, never null. mapRow
     * does not move the cursor, so the moveToFirst and moveToNext calls here are what advance it.
     */
    public List<Event> mapRows(CursorInterface cursor) throws SQLException {
        List<Event> list = new ArrayList<Event>();

        if (cursor == null || cursor.isResultEmpty()) {
            return list;
        }

        if (cursor.moveToFirst()) {
            // add the first one
            list.add(mapRow(cursor));

            while (cursor.moveToNext()) {
                Event a = mapRow(cursor);
                list.add(a);
            }
        }

        return list;

    }

    /**
     * Returns a map of the tap_id and the database id
     */
    public Map<String, String> getIdMap(CursorInterface cursor) throws SQLException {
        // Each row contributes tapId -> _id through getIdPair. A repeated tap id overwrites the
        // earlier entry, and a row missing either column puts null in that place. A null or empty
        // cursor gives an empty map.
        Map<String, String> map = new HashMap<String, String>();

        if (cursor == null || cursor.isResultEmpty()) {
            return map;
        }

        if (cursor.moveToFirst()) {
            String[] ids = getIdPair(cursor);
            map.put(ids[0], ids[1]);

            while (cursor.moveToNext()) {
                ids = getIdPair(cursor);
                map.put(ids[0], ids[1]);
            }
        }

        return map;
    }

    /**
     * Get a string array with the tap_id and database id at their respective indexes
     */
    public String[] getIdPair(CursorInterface cursor) throws SQLException {
        // Returns null for a null or empty cursor. Otherwise it reads only the current row, with
        // index 0 holding the tap id and index 1 the _id. Either slot stays null if its column is
        // not in the projection.
        String[] result = null;
        if (cursor == null || cursor.isResultEmpty()) {
            return result;
        }

        String[] columns = cursor.getColumnNames();

        result = new String[2];
        for (int i = 0; i < columns.length; i++) {
            if (COLUMN_ID.equals(columns[i])) {
                result[1] = cursor.getString(i);
            } else if (COLUMN_TAP_ID.equals(columns[i])) {
                result[0] = cursor.getString(i);
            }
        }

        return result;

    }

    /**
     * Resolves each name in INSERT_COLUMNS to the DatabaseColumn registered in the constructor,
     * keeping INSERT_COLUMNS order. A name with no matching column would leave its slot null.
     */
    @Override
    public DatabaseColumn[] getInsertColumns() {
    DatabaseColumn[] columns = new DatabaseColumn[INSERT_COLUMNS.length];
    DatabaseColumn[] tableColumns = getColumns();
    for (int i = 0; i < INSERT_COLUMNS.length; i++) {
        for (DatabaseColumn col : tableColumns) {
            if (INSERT_COLUMNS[i].equals(col.getColumnName())) {
                columns[i] = col;
                break;
            }
        }
    }
    return columns;
}

    /**
     * Returns the shared static array itself, so a caller that modifies it changes the insert
     * order for every later call.
     */
    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    @Override
    public String[] getUpdateColumnNames() {
        return UPDATE_COLUMNS;
    }
    /**
     * Maps all rows into an {@link AdapterListEvent} for the given sort type, each event placed in its section.
     */
    public AdapterListEvent mapRows(CursorInterface cursor, final int sortType) throws SQLException {
        logger.debug("mapRows()");

        // The list is created before the empty check, so callers always get an AdapterListEvent
        // for the given sortType, even for a null or empty cursor.
        AdapterListEvent list = new AdapterListEvent(sortType);

        if (cursor == null || cursor.isResultEmpty()) {
            return list;
        }

        logger.debug("mapRows() cursor has data");

        if (cursor.moveToFirst()) {
            // add the first one
            Event temp = mapRow(cursor);
            // list.getSection is computed for each mapped event before the event is wrapped, so
            // every item's section follows the list's sortType.
            list.addEvent(new AdapterItemEvent(temp, list.getSection(temp)));

            while (cursor.moveToNext()) {
                temp = mapRow(cursor);
                list.addEvent(new AdapterItemEvent(temp, list.getSection(temp)));
            }
        }

        return list;

    }

    /**
     * Mapper that will roll together the events based on their id since there might be more than one of the same event with different orders. All the orders under that event will be added to the list.
     */
    public List<Event> mapEventOrderRows(CursorInterface cursor) throws SQLException {
        // Groups rows by event _id and keeps the order in which ids are first seen. A later row
        // for the same id contributes only its orders; its other columns are discarded. Example:
        // rows (E1,O1), (E2,O2), (E1,O3) yield [E1 with O1 and O3, E2 with O2].
        Map<String, Event> map = new HashMap<String, Event>();
        List<Event> result = new ArrayList<Event>();

        // Unlike mapRows, a null or empty cursor here gives null rather than an empty list.
        if (cursor == null || cursor.isResultEmpty()) {
            return null;
        }

        if (cursor.moveToFirst()) {
            // add the first one
            Event temp = mapRow(cursor);
            result.add(temp);
            map.put(temp.getId(), temp);

            while (cursor.moveToNext()) {
                temp = mapRow(cursor);
                Event value = map.get(temp.getId());
                if (value == null) {
                    result.add(temp);
                    map.put(temp.getId(), temp);
                } else {
                    // mapRow gives each row at most one order, so this appends that one order, or
                    // none, to the first Event seen for the id.
                    value.addOrders(temp.getOrders());
                }
            }
        }

        return result;
    }

    /**
     * Builds column-keyed values for Android's ContentValues. Booleans go in as "1"/"0" strings
     * and dates as epoch milliseconds. Start and end dates, time zone, venue fields and sale dates
     * are left out when absent instead of being written as null, so an update with these values
     * keeps those columns as stored. Artist names and search summary are written as they stand,
     * without the refresh that getContentMap and getValues perform first.
     */
    @Override
    public ContentValues getContentValues(Object entity) {
        Event event = (Event) entity;
        ContentValues contentValues = new ContentValues(19);

        contentValues.put(COLUMN_DELETED, event.isDeleted() ? "1" : "0");
        contentValues.put(COLUMN_LAST_MODIFIED, event.getLastModified());
        contentValues.put(COLUMN_ID, event.getId());
        contentValues.put(COLUMN_TAP_ID, event.getTapId());
        contentValues.put(COLUMN_TITLE, event.getTitle());
        contentValues.put(COLUMN_SHORT_TITLE, event.getShortTitle());      
    	
        Date startDate = event.getStartDate();
        contentValues.put(COLUMN_EVENT_ALL_DAY, event.isAllDayEvent() ? "1" : "0");
        if (startDate != null) {
            contentValues.put(COLUMN_DATE_START, startDate.getTime());
        }
        Date endDate = event.getEndDate();
        if (endDate != null) {
            contentValues.put(COLUMN_DATE_END, endDate.getTime());
        }
        contentValues.put(COLUMN_EVENT_DATE_TEXT, event.getEventDateText());

        // An empty time zone string is skipped as well as a null one; the same isEmpty test guards
        // venue name, city and region.
        if(!TmUtil.isEmpty(event.getTimeZone())) {
            contentValues.put(COLUMN_EVENT_TIMEZONE, event.getTimeZone());
        }
        // With no venue, none of the four venue columns is written. With a venue, VENUE_ID is
        // written even when its id is null.
        if (event.getVenue() != null) {
            contentValues.put(COLUMN_VENUE_ID, event.getVenue().getId());
            if(!TmUtil.isEmpty(event.getVenue().getVenueName())) {
                contentValues.put(COLUMN_VENUE_NAME, event.getVenue().getVenueName());
            }
            if (!TmUtil.isEmpty(event.getVenue().getCity())) {
                contentValues.put(COLUMN_CITY, event.getVenue().getCity());
            }
            if (!TmUtil.isEmpty(event.getVenue().getRegion())) {
                contentValues.put(COLUMN_REGION, event.getVenue().getRegion());
            }
        }
        contentValues.put(COLUMN_ARTIST_NAMES, event.getArtistNames());
        contentValues.put(COLUMN_IMAGE_URL, event.getImageURL());
        contentValues.put(COLUMN_SEARCH, event.getSearchSummary());
        contentValues.put(COLUMN_SHELL, event.isShellEvent() ? "1" : "0");
        contentValues.put(COLUMN_GREY_TEXT, event.isGreyText() ? "1" : "0");
        // Both sale columns come from the same DateRange; with no range, neither column is
        // written.
        DateRange onSaleRange = event.getOnSaleRange();
        if(onSaleRange != null){
            contentValues.put(COLUMN_ONSALE_DATE, onSaleRange.getStart());
            contentValues.put(COLUMN_OFFSALE_DATE, onSaleRange.getEnd());
        }
        contentValues.put(COLUMN_SHELL_URL, event.getShellURL());

        contentValues.put(COLUMN_MD_BARCODES_ENABLED, event.supportsMDBarcodes() ? "1" : "0");
        contentValues.put(COLUMN_BARCODE_FORMAT, event.getBarcodeFormat());

        return contentValues;

    }

    /**
     * Produces the same mapping as getContentValues, with the same omissions, but in a plain map.
     * It calls refreshArtistNames and refreshSearchSummary first so those two columns reflect the
     * event's current data, and those calls change the event itself.
     */
    @Override
    public Map<String, Object> getContentMap(Object entity) {
        Event event = (Event) entity;
        Map<String, Object> contentValues = new HashMap<String, Object>(19);

        contentValues.put(COLUMN_DELETED, event.isDeleted() ? "1" : "0");
        contentValues.put(COLUMN_LAST_MODIFIED, event.getLastModified());
        contentValues.put(COLUMN_ID, event.getId());
        contentValues.put(COLUMN_TAP_ID, event.getTapId());
        contentValues.put(COLUMN_TITLE, event.getTitle());
        contentValues.put(COLUMN_SHORT_TITLE, event.getShortTitle());

        contentValues.put(COLUMN_EVENT_ALL_DAY, event.isAllDayEvent() ? "1" : "0");

        Date startDate = event.getStartDate();
        if (startDate != null) {
            contentValues.put(COLUMN_DATE_START, startDate.getTime());
        }
        Date endDate = event.getEndDate();
        if (endDate != null) {
            contentValues.put(COLUMN_DATE_END, endDate.getTime());
        }


        if(!TmUtil.isEmpty(event.getTimeZone())) {
            contentValues.put(COLUMN_EVENT_TIMEZONE, event.getTimeZone());
        }

        contentValues.put(COLUMN_EVENT_DATE_TEXT, event.getEventDateText());

        //Venue
        if (event.getVenue() != null) {
            contentValues.put(COLUMN_VENUE_ID, event.getVenue().getId());

            String venueName = event.getVenue().getVenueName();
            String city = event.getVenue().getCity();
            String region = event.getVenue().getRegion();
            if(!TmUtil.isEmpty(venueName)) {
                contentValues.put(COLUMN_VENUE_NAME, venueName);
            }
            if(!TmUtil.isEmpty(city)) {
                contentValues.put(COLUMN_CITY, city);
            }
            if(!TmUtil.isEmpty(region)) {
                contentValues.put(COLUMN_REGION, region);
            }
        }

        event.refreshArtistNames();
        contentValues.put(COLUMN_ARTIST_NAMES, event.getArtistNames());
        contentValues.put(COLUMN_IMAGE_URL, event.getImageURL());
        event.refreshSearchSummary();
        contentValues.put(COLUMN_SEARCH, event.getSearchSummary());
        contentValues.put(COLUMN_SHELL, event.isShellEvent() ? "1" : "0");
        contentValues.put(COLUMN_GREY_TEXT, event.isGreyText() ? "1" : "0");

        DateRange onSaleRange = event.getOnSaleRange();
        if(onSaleRange != null){
            contentValues.put(COLUMN_ONSALE_DATE, onSaleRange.getStart());
            contentValues.put(COLUMN_OFFSALE_DATE, onSaleRange.getEnd());
        }
        contentValues.put(COLUMN_SHELL_URL, event.getShellURL());

        contentValues.put(COLUMN_MD_BARCODES_ENABLED, event.supportsMDBarcodes() ? "1" : "0");
        contentValues.put(COLUMN_BARCODE_FORMAT, event.getBarcodeFormat());

        return contentValues;
    }
    /**
     * Positional values for getInsertSQL, in INSERT_COLUMNS order.
     */
    @Override
    public String[] getInsertValues(AbstractEntity entity) {
        Event event = (Event) entity;
        String[] values = getValues(INSERT_COLUMNS, event);
        return values;
    }

    /**
     * Values in UPDATE_COLUMNS order, ending with _id, which getUpdateSQL uses as its key.
     */
    public static String[] getUpdateValues(Event event) {
        return getValues(UPDATE_COLUMNS, event);
    }

    /**
     * Values for getDeleteSQL: "1" or "0" for DELETED, then the last-modified time, then _id.
     */
    public static String[] getDeleteValues(Event event) {
        return getValues(DELETE_COLUMNS, event);

    }

    /**
     * Turns an event into strings in the exact order of columns, so any subset array yields a
     * matching positional list; a null event gives null. Booleans become "1"/"0" and dates become
     * Long.toString of epoch milliseconds. Any column with no branch or no data stays null, such
     * as sale dates without a range or venue fields without a venue. Example: {IMAGE_URL, _id}
     * gives [imageUrl, id].
     */
    private static String[] getValues(String[] columns, Event event) {
        if (event == null) {
            return null;
        }

        // The refresh runs before reading so that ARTIST_NAMES and SEARCH reflect current data. It
        // runs for every column list, including delete and single-column updates that never read
        // those two fields, and it changes the event.
        event.refreshArtistNames();
        event.refreshSearchSummary();

        String[] values = new String[columns.length];

        for (int i = 0; i < values.length; i++) {
            if(COLUMN_ID.equals(columns[i])) {
                values[i] = event.getId();
            }
            else if (COLUMN_TAP_ID.equals(columns[i])) {
                values[i] = event.getTapId();
            } 
            else if (COLUMN_TITLE.equals(columns[i])) {
                values[i] = event.getTitle();
            }
            else if (COLUMN_SHORT_TITLE.equals(columns[i])) {
                values[i] = event.getShortTitle();
            }
            else if (COLUMN_EVENT_ALL_DAY.equals(columns[i])) {
                values[i] = event.isAllDayEvent() ? "1" : "0";
            }
            else if (COLUMN_DATE_START.equals(columns[i])) {
                Date startDate = event.getStartDate();
                values[i] = startDate != null ? Long.toString(startDate.getTime()) : null;
            }
            else if (COLUMN_DATE_END.equals(columns[i])) {
                values[i] = event.getEndDate() != null ? Long.toString(event.getEndDate().getTime()) : null;
            }
            else if(COLUMN_EVENT_DATE_TEXT.equals(columns[i])) {
                values[i] = event.getEventDateText();
            }
            else if(COLUMN_EVENT_TIMEZONE.equals(columns[i])) {
                values[i] = event.getTimeZone();
            }

            else if(COLUMN_VENUE_ID.equals(columns[i])) {
                Venue v = event.getVenue();
                values[i] = v == null ? null : v.getId();
            }
            else if(COLUMN_VENUE_NAME.equals(columns[i])) {
                Venue v = event.getVenue();
                values[i] = v == null ? null : v.getVenueName();
            }
            else if(COLUMN_CITY.equals(columns[i])) {
                Venue v = event.getVenue();
                values[i] = v == null ? null : v.getCity();
            }
            else if(COLUMN_REGION.equals(columns[i])) {
                Venue v = event.getVenue();
                values[i] = v == null ? null : v.getRegion();
            }
            else if (COLUMN_IMAGE_URL.equals(columns[i])) {
                values[i] = event.getImageURL();
            }
            else if (COLUMN_ARTIST_NAMES.equals(columns[i])) {
                values[i] = event.getArtistNames();
            } 
            else if (COLUMN_SEARCH.equals(columns[i])) {
                values[i] = event.getSearchSummary();
            }
            else if (COLUMN_DELETED.equals(columns[i])) {
                values[i] = event.isDeleted() ? "1" : "0";
            } 
            else if (COLUMN_LAST_MODIFIED.equals(columns[i])) {
                values[i] = Long.toString(event.getLastModified());
            }
            else if(COLUMN_SHELL.equals(columns[i])) {
                values[i] = event.isShellEvent() ?  "1" : "0";
            }
            else if(COLUMN_GREY_TEXT.equals(columns[i])) {
                values[i]= event.isGreyText() ? "1" : "0";
            }
            else if(COLUMN_ONSALE_DATE.equals(columns[i])) {
                DateRange onSaleRange = event.getOnSaleRange();
                if(onSaleRange != null){
                    values[i] = Long.toString(onSaleRange.getStart());
                }
            }

            else if(COLUMN_OFFSALE_DATE.equals(columns[i])) {
                DateRange onSaleRange = event.getOnSaleRange();
                if(onSaleRange != null){
                    values[i] = Long.toString(onSaleRange.getEnd());
                }
            }

            else if(COLUMN_SHELL_URL.equals(columns[i])) {
                values[i] = event.getShellURL();
            }
            else if(COLUMN_MD_BARCODES_ENABLED.equals(columns[i])) {
                values[i] = event.supportsMDBarcodes() ? "1" : "0";
            }
            else if(COLUMN_BARCODE_FORMAT.equals(columns[i])) {
                values[i] = event.getBarcodeFormat();
            }
        }

        return values;
    }

    /**
     * Insert statement over INSERT_COLUMNS; bind it with getInsertValues.
     */
    @Override
    public String getInsertSQL() {
        return super.getInsertSQL(INSERT_COLUMNS);
    }

    /**
     * Update statement over UPDATE_COLUMNS keyed on _id; bind it with getUpdateValues.
     */
    @Override
    public String getUpdateSQL() {
        return super.getUpdateSQL(UPDATE_COLUMNS, COLUMN_ID);
    }

    /**
     * Values for an update that sets only IMAGE_URL, keyed by _id: [imageUrl, id]. The SQL used
     * with them must list those two columns in that order.
     */
    public static String[] getUpdateLiteValues(Event event) {
        return getValues(new String[] { COLUMN_IMAGE_URL, COLUMN_ID }, event);
    }

    /**
     * Same pattern for the start date: [start millis or null, id].
     */
    public static String[] getUpdateEventStartDate(Event event) {
        return getValues(new String[] { COLUMN_DATE_START, COLUMN_ID }, event);
    }

    /**
     * Same pattern for the end date: [end millis or null, id].
     */
    public static String[] getUpdateEventEndDate(Event event) {
        return getValues(new String[] { COLUMN_DATE_END, COLUMN_ID }, event);
    }

    /**
     * Built with getUpdateSQL over DELETE_COLUMNS keyed by _id, so the row stays in the table and
     * its DELETED flag and LAST_MODIFIED are rewritten from getDeleteValues.
     */
    @Override
    public String getDeleteSQL() {
        return super.getUpdateSQL(DELETE_COLUMNS, COLUMN_ID);
    }

    /**
     * Looks up the stored row for an entity by its tap id, skipping rows whose DELETED is
     * non-zero. Because TAP_ID has a unique index, the query matches at most one row. Example: tap
     * id ab'c becomes WHERE TAP_ID='ab''c' AND DELETED=0.
     */
    @Override
    public String getSelectNewRowSQL(AbstractEntity object) {
        Event event = (Event)object;
        String tapId = event.getTapId();
        // escape single quotes so the tap id stays inside the SQL string literal
        String escapedTapId = tapId == null ? null : tapId.replace("'", "''");
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append(getTableName()).append(" WHERE ");
        sql.append(COLUMN_TAP_ID).append("='").append(escapedTapId).append("' AND ");
        sql.append(COLUMN_DELETED).append("=0");
        return sql.toString();
    }
}
