/*
 * Maps the delivery methods of a purchased ticket to rows of a six-column table and back. Inserts
 * use a fixed column list, and getInsertSQLValues fills the values in the same order. Reads select
 * one ticket's rows in rowid order, and mapRows turns the cursor into ETicketDeliveryMethod
 * objects. Deletes remove every row of one ticket at once.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.ETicketDeliveryMethod;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The e-ticket delivery methods (service levels) offered for a purchased ticket
 * (PURCHASED_ID is purchasedtickets._id).
 */
public class ETicketSubDeliveryMethodsTable extends DatabaseTable {

    /**
     * This order sets both the INSERT column list and the position of each value in
     * getInsertSQLValues, so the two must change together.
     */
    private static final String[] INSERT_COLUMNS = {
        "PURCHASED_ID", "METHOD_ID", "SERVICE_LEVEL", "SHORT_DESCRIPTION", "LONG_DESCRIPTION", "LAST_MODIFIED"
    };

    public ETicketSubDeliveryMethodsTable() {
        super("eticketsubdeliverymethods", 6);
        setColumn(0, "PURCHASED_ID", "INTEGER", false);
        setColumn(1, "METHOD_ID", "TEXT(25)", true);
        setColumn(2, "SERVICE_LEVEL", "TEXT", true);
        setColumn(3, "SHORT_DESCRIPTION", "TEXT", true);
        setColumn(4, "LONG_DESCRIPTION", "TEXT", true);
        setColumn(5, "LAST_MODIFIED", "INTEGER", false);
        // No primary key or generated key is declared, so getKeyColumnNames returns an empty array
        // and one ticket can own any number of rows.
        addForeignKey("PURCHASED_ID", "purchasedtickets", "_id");
    }

    @Override
    public String getInsertSQL() {
        return super.getInsertSQL(INSERT_COLUMNS);
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    /**
     * ticketId goes into PURCHASED_ID, and LAST_MODIFIED is bound as the decimal text of the long.
     */
    public String[] getInsertSQLValues(String ticketId, ETicketDeliveryMethod method) {
        return new String[]{
            ticketId,
            method.getId(),
            method.getServiceLevel(),
            method.getShortDescription(),
            method.getLongDescription(),
            Long.toString(method.getLastModified())
        };
    }

    /** The methods of one ticket (bound: the ticket's row id), in the order they were stored. */
    public String getETicketSubDeliverySQL() {
        return "SELECT * FROM " + getTableName() + " WHERE PURCHASED_ID=? ORDER BY rowid ASC";
    }

    /**
     * Deletes the methods of one ticket. The caller runs it without bound values, so the id is
     * written as a quoted SQL literal.
     */
    public String getDeleteSQL(String ticketId) {
        // Single quotes in the id are doubled, so O'1 becomes 'O''1'.
        return "DELETE FROM " + getTableName() + " WHERE PURCHASED_ID='" + ticketId.replace("'", "''") + "'";
    }

    public List<ETicketDeliveryMethod> mapRows(CursorInterface cursor) throws SQLException {
        List<ETicketDeliveryMethod> list = new ArrayList<ETicketDeliveryMethod>();
        // A null, empty or unpositionable cursor yields an empty list, never null.
        if (cursor == null || cursor.isResultEmpty() || !cursor.moveToFirst()) {
            return list;
        }
        do {
            // Columns are matched by name, so PURCHASED_ID and any unknown columns are ignored and
            // any column order works; the names are read again for every row.
            String[] columns = cursor.getColumnNames();
            ETicketDeliveryMethod method = new ETicketDeliveryMethod();
            for (int i = 0; i < columns.length; i++) {
                if ("METHOD_ID".equals(columns[i])) {
                    method.setId(cursor.getString(i));
                } else if ("SERVICE_LEVEL".equals(columns[i])) {
                    method.setServiceLevel(cursor.getString(i));
                } else if ("SHORT_DESCRIPTION".equals(columns[i])) {
                    method.setShortDescription(cursor.getString(i));
                } else if ("LONG_DESCRIPTION".equals(columns[i])) {
                    method.setLongDescription(cursor.getString(i));
                } else if ("LAST_MODIFIED".equals(columns[i])) {
                    method.setLastModified(cursor.getLong(i));
                }
            }
            list.add(method);
        } while (cursor.moveToNext());
        return list;
    }
}
