/*
 * Defines the categories table and builds the SQL strings and value arrays that CategorySQLHelper
 * runs against it. These are an INSERT OR IGNORE for new rows, a detail update that leaves
 * SELECTED alone, and a selection update that touches only SELECTED. Each value array must match
 * its SQL's placeholder order, with the _id key last in the updates. mapRows turns a cursor into
 * Category objects by column name.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.category.Category;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The event categories and sub-categories, with the user's choice of which to show (SELECTED,
 * all selected at first).
 */
public class CategoryTable extends DatabaseTable {

    /** Insert order; a category stored already is left as it is (INSERT OR IGNORE). */
    private static final String[] INSERT_COLUMNS = {"_id", "PARENT_ID", "IS_PARENT", "LABEL", "SELECTED", "LAST_MODIFIED"};

    public CategoryTable() {
        super("categories", 6);
        setColumn(0, "_id", "INTEGER", false);
        setColumn(1, "PARENT_ID", "INTEGER", true);
        setColumn(2, "IS_PARENT", "INTEGER", false, "0");
        setColumn(3, "LABEL", "TEXT", true);
        // SELECTED defaults to 1, but getInsertValues always supplies it from the category.
        setColumn(4, "SELECTED", "INTEGER", false, "1");
        setColumn(5, "LAST_MODIFIED", "INTEGER", false);
        // _id is a plain primary key with no autoincrement; the ids come from the categories
        // themselves.
        setPrimaryKeyFields(new String[]{"_id"});
    }

    @Override
    public String getInsertSQL() {
        // Six placeholders, one for each entry of INSERT_COLUMNS; adding a column means adding a ?
        // here as well.
        return "INSERT OR IGNORE INTO " + getTableName() + " (" + join(INSERT_COLUMNS) + ") VALUES (?, ?, ?, ?, ?, ?)";
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    public String[] getInsertValues(Category category) {
        // LAST_MODIFIED is the clock reading at the moment the values are built, not a value from
        // the category, and PARENT_ID is always written as a number, never null.
        return new String[]{
            Integer.toString(category.getId()),
            Integer.toString(category.getParentId()),
            category.isParentCategory() ? "1" : "0",
            category.getLabel(),
            category.isSelected() ? "1" : "0",
            Long.toString(System.currentTimeMillis())
        };
    }

    /** Label and parent of a stored category; the user's selection is kept. */
    public String getUpdateDetailSQL() {
        // This column order is the order getUpdateDetailValues must follow, with the _id key after
        // it.
        return getUpdateSQL(new String[]{"PARENT_ID", "IS_PARENT", "LABEL"}, "_id");
    }

    public String[] getUpdateDetailValues(Category category) {
        return new String[]{
            Integer.toString(category.getParentId()),
            category.isParentCategory() ? "1" : "0",
            category.getLabel(),
            Integer.toString(category.getId())
        };
    }

    public String getUpdateSelectedSQL() {
        return getUpdateSQL(new String[]{"SELECTED"}, "_id");
    }

    public String[] getUpdateSelectedValues(Category category) {
        // The order is the SELECTED flag as 1 or 0, then the _id key.
        return new String[]{category.isSelected() ? "1" : "0", Integer.toString(category.getId())};
    }

    public List<Category> mapRows(CursorInterface cursor) throws SQLException {
        List<Category> list = new ArrayList<Category>();
        // A false moveToFirst also returns the empty list, so the do-while body never runs on a
        // cursor with no row.
        if (cursor == null || cursor.isResultEmpty() || !cursor.moveToFirst()) {
            return list;
        }
        do {
            // Column names are read again for every row.
            String[] columns = cursor.getColumnNames();
            Category category = new Category();
            for (int i = 0; i < columns.length; i++) {
                if ("_id".equals(columns[i])) {
                    category.setId(cursor.getInt(i));
                } else if ("PARENT_ID".equals(columns[i])) {
                    category.setParentId(cursor.getInt(i));
                } else if ("IS_PARENT".equals(columns[i])) {
                    // Only a positive IS_PARENT calls setParentCategory; a zero leaves the new
                    // Category as it was constructed.
                    if (cursor.getInt(i) > 0) {
                        category.setParentCategory();
                    }
                } else if ("LABEL".equals(columns[i])) {
                    category.setLabel(cursor.getString(i));
                } else if ("SELECTED".equals(columns[i])) {
                    // Any positive value counts as selected.
                    category.setSelected(cursor.getInt(i) > 0);
                }
            }
            list.add(category);
        } while (cursor.moveToNext());
        return list;
    }
}
