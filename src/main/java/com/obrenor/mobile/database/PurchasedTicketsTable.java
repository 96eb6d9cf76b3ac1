/*
 * Maps PurchasedTicket objects to rows of a 25-column table whose _id is generated by the
 * database, and rows back to tickets. Writes go through fixed column arrays. getValues walks a
 * column array and picks the matching ticket property as text, so insert values, update values and
 * the content map all follow the order of INSERT_COLUMNS or UPDATE_COLUMNS. Reads go the other
 * way: mapRow matches cursor column names to setters, and mapRows and getTicketMap apply it to
 * every row. upgradeTableData encrypts the stored user names in place when the old version is
 * below 26.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.PurchasedTicket;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tickets of the user's orders, per event (EVENT_ID is events._id) and user (USER_ID holds
 * the encrypted user name). TRANSFER_STATUS holds the ticket's eligibility flags
 * (Eligibility.toFlags) so tickets can be selected by flag mask.
 */
public class PurchasedTicketsTable extends DatabaseTable {

    /**
     * Every column but the generated _id, in the order getInsertValues and getContentMap produce
     * values. EVENT_ID, EVENT_TAP_ID, ORDER_ID, ORDER_DISPLAY_ID and USER_ID are absent from
     * UPDATE_COLUMNS, so updates never change them.
     */
    private static final String[] INSERT_COLUMNS = {
        "EVENT_ID", "EVENT_TAP_ID", "ORDER_ID", "ORDER_DISPLAY_ID", "USER_ID", "BARCODE_ID", "BARCODE_URL",
        "SECTION", "ROW", "SEAT", "SEAT_INDEX", "IS_GA", "TICKET_TYPE_ID", "TICKET_TYPE_DESCRIPTION",
        "SHORT_DESCRIPTION", "LONG_DESCRIPTION", "PORTAL", "POSTING_ID", "TRANSFER_STATUS",
        "VOIDED", "VOIDED_DATE", "DELIVERY_SERVICE_LEVEL", "LAST_MODIFIED", "TYPE"
    };
    /** The SET columns of an update, then the _id key. */
    private static final String[] UPDATE_COLUMNS = {
        "BARCODE_ID", "BARCODE_URL", "SECTION", "ROW", "SEAT", "SEAT_INDEX", "IS_GA", "TICKET_TYPE_ID",
        "TICKET_TYPE_DESCRIPTION", "SHORT_DESCRIPTION", "LONG_DESCRIPTION", "PORTAL", "POSTING_ID",
        "TRANSFER_STATUS", "VOIDED", "VOIDED_DATE", "DELIVERY_SERVICE_LEVEL", "LAST_MODIFIED", "TYPE", "_id"
    };

    public PurchasedTicketsTable() {
        // The count must match the 25 setColumn calls below; the running index i gives them
        // consecutive slots in declaration order.
        super("purchasedtickets", 25);
        int i = 0;
        // generatedKey true keeps _id out of the schema-derived insert columns. With no primary
        // key fields set, it is also the key that getKeyColumnNames returns.
        setColumn(i++, "_id", "INTEGER", false, true);
        setColumn(i++, "EVENT_ID", "INTEGER", false);
        setColumn(i++, "EVENT_TAP_ID", "TEXT(25)", true);
        setColumn(i++, "ORDER_ID", "TEXT(25)", true);
        setColumn(i++, "ORDER_DISPLAY_ID", "TEXT(25)", true);
        setColumn(i++, "USER_ID", "TEXT", false);
        setColumn(i++, "BARCODE_ID", "TEXT", true);
        setColumn(i++, "BARCODE_URL", "TEXT", true);
        setColumn(i++, "SECTION", "TEXT", true);
        setColumn(i++, "ROW", "TEXT", true);
        setColumn(i++, "SEAT", "TEXT", true);
        setColumn(i++, "SEAT_INDEX", "INTEGER", false, "0");
        setColumn(i++, "IS_GA", "INTEGER", false, "0");
        setColumn(i++, "TICKET_TYPE_ID", "TEXT", true);
        setColumn(i++, "TICKET_TYPE_DESCRIPTION", "TEXT", true);
        setColumn(i++, "SHORT_DESCRIPTION", "TEXT", true);
        setColumn(i++, "LONG_DESCRIPTION", "TEXT", true);
        setColumn(i++, "PORTAL", "TEXT", true);
        setColumn(i++, "POSTING_ID", "TEXT", true);
        setColumn(i++, "TRANSFER_STATUS", "INTEGER", false, "0");
        setColumn(i++, "VOIDED", "INTEGER", false, "0");
        setColumn(i++, "VOIDED_DATE", "INTEGER", true);
        setColumn(i++, "DELIVERY_SERVICE_LEVEL", "TEXT", true);
        setColumn(i++, "LAST_MODIFIED", "INTEGER", false);
        setColumn(i++, "TYPE", "TEXT", true);
        addForeignKey("EVENT_ID", "events", "_id");
        addColumnIndex("index_purchasedtickets_event_user", "EVENT_ID", Sort.ASC);
    }

    /**
     * These overrides use the fixed arrays instead of the schema-derived lists, so a new column
     * has to be added to the arrays, to getValues and to mapRow as well.
     */
    @Override
    public String getInsertSQL() {
        return super.getInsertSQL(INSERT_COLUMNS);
    }

    @Override
    public String getUpdateSQL() {
        // Gives UPDATE purchasedtickets SET BARCODE_ID=?, ..., TYPE=? WHERE _id=?; _id is left out
        // of SET because it equals the key column.
        return super.getUpdateSQL(UPDATE_COLUMNS, "_id");
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    @Override
    public String[] getUpdateColumnNames() {
        return UPDATE_COLUMNS;
    }

    public String[] getInsertValues(PurchasedTicket ticket) {
        return getValues(INSERT_COLUMNS, ticket);
    }

    /**
     * Static because it needs no table state. The last value is the ticket id, which binds the
     * WHERE _id=?.
     */
    public static String[] getUpdateValues(PurchasedTicket ticket) {
        return getValues(UPDATE_COLUMNS, ticket);
    }

    @Override
    public Map<String, Object> getContentMap(Object obj) {
        // Any argument that is not a PurchasedTicket throws ClassCastException. Every value is a
        // String or null, so toContentValues stores each column as text, for example SEAT_INDEX as
        // "0", and _id is absent because INSERT_COLUMNS lacks it.
        PurchasedTicket ticket = (PurchasedTicket) obj;
        String[] values = getValues(INSERT_COLUMNS, ticket);
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < INSERT_COLUMNS.length; i++) {
            map.put(INSERT_COLUMNS[i], values[i]);
        }
        return map;
    }

    /**
     * A column with no matching branch keeps null in its slot. Booleans become "1" or "0", numbers
     * become decimal text, VOIDED_DATE becomes the date's epoch milliseconds and TYPE becomes the
     * enum constant name, each in the form mapRow reads back.
     */
    private static String[] getValues(String[] columns, PurchasedTicket t) {
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            if ("_id".equals(col)) {
                values[i] = t.getId();
            } else if ("EVENT_ID".equals(col)) {
                values[i] = t.getEventRowId();
            } else if ("EVENT_TAP_ID".equals(col)) {
                values[i] = t.getEventTapId();
            } else if ("ORDER_ID".equals(col)) {
                values[i] = t.getOrderNumber();
            } else if ("ORDER_DISPLAY_ID".equals(col)) {
                values[i] = t.getOrderDisplayNumber();
            } else if ("USER_ID".equals(col)) {
                values[i] = t.getUsername();
            } else if ("BARCODE_ID".equals(col)) {
                values[i] = t.getBarcodeId();
            } else if ("BARCODE_URL".equals(col)) {
                values[i] = t.getBarcodeURL();
            } else if ("SECTION".equals(col)) {
                values[i] = t.getSection();
            } else if ("ROW".equals(col)) {
                values[i] = t.getRow();
            } else if ("SEAT".equals(col)) {
                values[i] = t.getSeat();
            } else if ("SEAT_INDEX".equals(col)) {
                values[i] = Integer.toString(t.getSeatIndex());
            } else if ("IS_GA".equals(col)) {
                values[i] = t.isGA() ? "1" : "0";
            } else if ("TICKET_TYPE_ID".equals(col)) {
                values[i] = t.getTicketTypeId();
            } else if ("TICKET_TYPE_DESCRIPTION".equals(col)) {
                values[i] = t.getTicketTypeDescription();
            } else if ("SHORT_DESCRIPTION".equals(col)) {
                values[i] = t.getShortDescription();
            } else if ("LONG_DESCRIPTION".equals(col)) {
                values[i] = t.getLongDescription();
            } else if ("PORTAL".equals(col)) {
                values[i] = t.getPortal();
            } else if ("POSTING_ID".equals(col)) {
                values[i] = t.getPostingId();
            } else if ("TRANSFER_STATUS".equals(col)) {
                // toFlags packs the eligibility status into one int; mapRow reverses it with
                // fromFlags.
                values[i] = Integer.toString(PurchasedTicket.Eligibility.toFlags(t.getEligibilityStatus()));
            } else if ("VOIDED".equals(col)) {
                values[i] = t.isVoided() ? "1" : "0";
            } else if ("VOIDED_DATE".equals(col)) {
                values[i] = t.getVoidedDate() == null ? null : Long.toString(t.getVoidedDate().getTime());
            } else if ("DELIVERY_SERVICE_LEVEL".equals(col)) {
                // Only the delivery option's service level is stored, so mapRow rebuilds an option
                // that holds just that level.
                values[i] = t.getDeliveryOption() == null ? null : t.getDeliveryOption().getServiceLevel();
            } else if ("LAST_MODIFIED".equals(col)) {
                values[i] = Long.toString(t.getLastModified());
            } else if ("TYPE".equals(col)) {
                values[i] = t.getType() == null ? null : t.getType().name();
            }
        }
        return values;
    }

    @Override
    public String upgradeTableData(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        // Every row is read into memory and the cursor closed before any update runs, so no cursor
        // stays open over the table while it is written.
        if (oldVersion < 26) {
            android.database.Cursor c = db.rawQuery("SELECT _id, USER_ID FROM purchasedtickets", null);
            List<String[]> rows = new ArrayList<String[]>();
            try {
                while (c.moveToNext()) {
                    rows.add(new String[] {c.getString(0), c.getString(1)});
                }
            } finally {
                c.close();
            }
            for (String[] row : rows) {
                // Null or empty user ids are left unchanged.
                if (row[1] == null || row[1].length() == 0) {
                    continue;
                }
                try {
                    // Both values are bound rather than written into the SQL. Any exception from
                    // encrypt stops the upgrade with an SQLException that names the ticket's row
                    // id.
                    db.execSQL("UPDATE purchasedtickets SET USER_ID=? WHERE _id=?", new Object[] {com.obrenor.app.Utils.encrypt(row[1]), row[0]});
                } catch (Exception e) {
                    throw new SQLException("Unable to encrypt the user id of ticket " + row[0], e);
                }
            }
        }
        return null;
    }

    /** Maps the row the cursor is on. */
    public PurchasedTicket mapRow(CursorInterface cursor) throws SQLException {
        // Columns are matched by name, so the cursor may hold any subset of columns in any order;
        // a missing column leaves that property unset. The cursor must already be on a row.
        String[] columns = cursor.getColumnNames();
        PurchasedTicket t = new PurchasedTicket();
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            if ("_id".equals(col)) {
                t.setId(cursor.getString(i));
            } else if ("EVENT_ID".equals(col)) {
                t.setEventRowId(cursor.getString(i));
            } else if ("EVENT_TAP_ID".equals(col)) {
                t.setEventTapId(cursor.getString(i));
            } else if ("ORDER_ID".equals(col)) {
                t.setOrderNumber(cursor.getString(i));
            } else if ("ORDER_DISPLAY_ID".equals(col)) {
                t.setOrderDisplayNumber(cursor.getString(i));
            } else if ("USER_ID".equals(col)) {
                t.setUsername(cursor.getString(i));
            } else if ("BARCODE_ID".equals(col)) {
                t.setBarcodeId(cursor.getString(i));
            } else if ("BARCODE_URL".equals(col)) {
                t.setBarcodeURL(cursor.getString(i));
            } else if ("SECTION".equals(col)) {
                t.setSection(cursor.getString(i));
            } else if ("ROW".equals(col)) {
                t.setRow(cursor.getString(i));
            } else if ("SEAT".equals(col)) {
                t.setSeat(cursor.getString(i));
            } else if ("SEAT_INDEX".equals(col)) {
                t.setSeatIndex(cursor.getInt(i));
            } else if ("IS_GA".equals(col)) {
                // Any positive stored value reads as true, both here and for VOIDED.
                t.setGA(cursor.getInt(i) > 0);
            } else if ("TICKET_TYPE_ID".equals(col)) {
                t.setTicketTypeId(cursor.getString(i));
            } else if ("TICKET_TYPE_DESCRIPTION".equals(col)) {
                t.setTicketTypeDescription(cursor.getString(i));
            } else if ("SHORT_DESCRIPTION".equals(col)) {
                t.setShortDescription(cursor.getString(i));
            } else if ("LONG_DESCRIPTION".equals(col)) {
                t.setLongDescription(cursor.getString(i));
            } else if ("PORTAL".equals(col)) {
                t.setPortal(cursor.getString(i));
            } else if ("POSTING_ID".equals(col)) {
                t.setPostingId(cursor.getString(i));
            } else if ("TRANSFER_STATUS".equals(col)) {
                t.setEligibility(PurchasedTicket.Eligibility.fromFlags(cursor.getInt(i)));
            } else if ("VOIDED".equals(col)) {
                t.setVoided(cursor.getInt(i) > 0);
            } else if ("VOIDED_DATE".equals(col)) {
                // Testing getString for null first means a NULL column leaves the voided date
                // unset.
                if (cursor.getString(i) != null) {
                    t.setVoidedDate(new Date(cursor.getLong(i)));
                }
            } else if ("DELIVERY_SERVICE_LEVEL".equals(col)) {
                String level = cursor.getString(i);
                if (level != null) {
                    DeliveryOption option = new DeliveryOption();
                    option.setServiceLevel(level);
                    t.setDeliveryOption(option);
                }
            } else if ("LAST_MODIFIED".equals(col)) {
                t.setLastModified(cursor.getLong(i));
            } else if ("TYPE".equals(col)) {
                if (cursor.getString(i) != null) {
                    // valueOf throws IllegalArgumentException for a stored name that matches no
                    // TicketType constant.
                    t.setType(com.obrenor.app.model.TicketType.valueOf(cursor.getString(i)));
                }
            }
        }
        return t;
    }

    public List<PurchasedTicket> mapRows(CursorInterface cursor) throws SQLException {
        List<PurchasedTicket> list = new ArrayList<PurchasedTicket>();
        // A null, empty or unpositionable cursor yields an empty list, never null.
        if (cursor == null || cursor.isResultEmpty() || !cursor.moveToFirst()) {
            return list;
        }
        do {
            list.add(mapRow(cursor));
        } while (cursor.moveToNext());
        return list;
    }

    /** The tickets of the cursor keyed by row id, in cursor order. */
    public Map<String, PurchasedTicket> getTicketMap(CursorInterface cursor) throws SQLException {
        // The LinkedHashMap keeps cursor order. A repeated id keeps its first position but holds
        // the later ticket.
        Map<String, PurchasedTicket> map = new LinkedHashMap<String, PurchasedTicket>();
        for (PurchasedTicket ticket : mapRows(cursor)) {
            map.put(ticket.getId(), ticket);
        }
        return map;
    }
}
