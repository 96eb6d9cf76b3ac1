/*
 * Stores the fee lines of a purchased ticket in chargedetail and reads them back as Fee objects.
 * getInsertValues turns one fee and its ticket id into values for getInsertSQL, and getDeleteSQL
 * removes every fee of a ticket. mapRows rebuilds each fee from TYPE, DESCRIPTION, AMOUNT and
 * CURRENCY, and leaves PURCHASED_ID unread.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The charges (fees) of a purchased ticket (PURCHASED_ID is purchasedtickets._id).
 */
public class ChargeDetailTable extends DatabaseTable {

    /**
     * This order fixes the placeholders of getInsertSQL and the value order of getInsertValues.
     */
    private static final String[] INSERT_COLUMNS = {"PURCHASED_ID", "TYPE", "DESCRIPTION", "AMOUNT", "CURRENCY"};

    public ChargeDetailTable() {
        super("chargedetail", 5);
        setColumn(0, "PURCHASED_ID", "INTEGER", false);
        setColumn(1, "TYPE", "TEXT(25)", true);
        setColumn(2, "DESCRIPTION", "TEXT", true);
        setColumn(3, "AMOUNT", "REAL", true);
        setColumn(4, "CURRENCY", "TEXT(5)", true);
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
     * ticketId fills PURCHASED_ID, the first placeholder; the fee's fields follow in
     * INSERT_COLUMNS order.
     */
    public String[] getInsertValues(Fee fee, String ticketId) {
        // The fee type is stored by its enum name so that FeeType.valueOf can read it back, and a
        // null type stays null. The amount is written with Double.toString; for example, 12.5
        // becomes "12.5".
        return new String[]{
            ticketId,
            fee.getType() == null ? null : fee.getType().name(),
            fee.getDescription(),
            Double.toString(fee.getAmount()),
            fee.getCurrency()
        };
    }

    /**
     * Deletes the charges of one ticket. The caller runs it without bound values, so the id is
     * written as a quoted SQL literal.
     */
    public String getDeleteSQL(String ticketId) {
        // Doubling each single quote keeps the id inside the literal; for example, a'b becomes
        // 'a''b'. ticketId must not be null, or replace throws before any SQL is built.
        return "DELETE FROM " + getTableName() + " WHERE PURCHASED_ID='" + ticketId.replace("'", "''") + "'";
    }

    public List<Fee> mapRows(CursorInterface cursor) throws SQLException {
        List<Fee> list = new ArrayList<Fee>();
        if (cursor == null || cursor.isResultEmpty() || !cursor.moveToFirst()) {
            return list;
        }
        do {
            String[] columns = cursor.getColumnNames();
            String type = null;
            String description = null;
            Price price = new Price();
            for (int i = 0; i < columns.length; i++) {
                if ("TYPE".equals(columns[i])) {
                    type = cursor.getString(i);
                } else if ("DESCRIPTION".equals(columns[i])) {
                    description = cursor.getString(i);
                } else if ("AMOUNT".equals(columns[i])) {
                    String amount = cursor.getString(i);
                    // AMOUNT is read as text and parsed, and a NULL amount becomes 0.
                    price.setAmount(amount == null ? 0 : Double.parseDouble(amount));
                } else if ("CURRENCY".equals(columns[i])) {
                    price.setCurrency(cursor.getString(i));
                }
            }
            // valueOf needs the exact enum name that getInsertValues wrote and throws
            // IllegalArgumentException for any other text; a NULL TYPE gives a fee with a null
            // type.
            Fee fee = new Fee(type == null ? null : FeeType.valueOf(type));
            fee.setDescription(description);
            // The amount and currency travel on a Price object set on the fee.
            fee.setPrice(price);
            list.add(fee);
        } while (cursor.moveToNext());
        return list;
    }
}
