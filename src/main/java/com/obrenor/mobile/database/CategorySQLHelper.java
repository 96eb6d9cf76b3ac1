/*
 * Reads and writes event categories through a DatabaseManagerInterface, using CategoryTable for
 * SQL text and row mapping. getCategories loads every row and groups the rows into a CategoryMap.
 * The insert methods flatten a map into one list and write it in a single transaction.
 * updateCategories writes only each category's SELECTED flag, and the two has-methods count rows
 * by that flag.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SQLite implementation of {@link CategoryDAO} on the categories table.
 */
public class CategorySQLHelper implements CategoryDAO {

    /**
     * One static instance serves every helper, for SQL text and row mapping.
     */
    private static final CategoryTable categoryTable = new CategoryTable();
    /**
     * IS_PARENT DESC puts parent categories first, with labels sorted within each group.
     */
    private static final String SQL_ALL_CATEGORIES = "SELECT * FROM categories ORDER BY IS_PARENT DESC, LABEL ASC";
    private static final String SQL_COUNT_BY_SELECTED = "SELECT COUNT(*) FROM categories WHERE SELECTED=?";

    private final DatabaseManagerInterface helper;

    public CategorySQLHelper(DatabaseManagerInterface helper) {
        this.helper = helper;
    }

    @Override
    public CategoryMap getCategories() throws SQLException {
        CursorInterface cursor = helper.rawQuery(SQL_ALL_CATEGORIES, null);
        List<Category> categories = categoryTable.mapRows(cursor);
        cursor.close();
        CategoryMap map = new CategoryMap();
        // Parents come first, so each sub-category finds its parent's list.
        for (Category category : categories) {
            map.addCategory(category);
        }
        return map;
    }

    @Override
    public void insertCategories(CategoryMap categories) throws SQLException {
        if (categories == null) {
            return;
        }
        // Parents go first, then every sub-category list of the map, in the order the map's values
        // iterate.
        List<Category> all = new ArrayList<Category>(categories.getParentCategories());
        for (List<Category> subs : categories.getCategoryMap().values()) {
            all.addAll(subs);
        }
        insertCategories(all);
    }

    @Override
    public void insertCategories(Collection<Category> categories) throws SQLException {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        helper.startTransaction();
        try {
            for (Category category : categories) {
                // INSERT OR IGNORE adds a new category together with its SELECTED flag. For a
                // category stored already it does nothing, and the following update refreshes the
                // parent, the parent flag and the label while keeping the user's SELECTED choice.
                helper.executeSQL(categoryTable.getInsertSQL(), categoryTable.getInsertValues(category), false);
                helper.executeSQL(categoryTable.getUpdateDetailSQL(), categoryTable.getUpdateDetailValues(category), false);
            }
            // The commit is reached only when every statement has run; endTransaction in finally
            // closes the transaction either way.
            helper.commitTransaction();
        } finally {
            helper.endTransaction();
        }
    }

    @Override
    public Boolean updateCategories(CategoryMap categories) throws SQLException {
        if (categories == null) {
            // A null map returns FALSE without touching the database; otherwise the result is
            // TRUE, and any SQL failure is thrown instead.
            return Boolean.FALSE;
        }
        helper.startTransaction();
        try {
            for (Category parent : categories.getParentCategories()) {
                // Only SELECTED is written, keyed by _id; a category with no stored row changes
                // nothing.
                helper.executeSQL(categoryTable.getUpdateSelectedSQL(), categoryTable.getUpdateSelectedValues(parent), false);
            }
            for (List<Category> subs : categories.getCategoryMap().values()) {
                for (Category sub : subs) {
                    helper.executeSQL(categoryTable.getUpdateSelectedSQL(), categoryTable.getUpdateSelectedValues(sub), false);
                }
            }
            helper.commitTransaction();
        } finally {
            helper.endTransaction();
        }
        return Boolean.TRUE;
    }

    @Override
    public boolean hasSelectedAllCategories() throws SQLException {
        // True when no row has SELECTED=0, which includes an empty table.
        return countBySelected(false) == 0;
    }

    @Override
    public boolean hasSelectedCategories() throws SQLException {
        // True when at least one row has SELECTED=1; false for an empty table.
        return countBySelected(true) > 0;
    }

    private int countBySelected(boolean selected) throws SQLException {
        CursorInterface cursor = helper.rawQuery(SQL_COUNT_BY_SELECTED, new String[]{selected ? "1" : "0"});
        // COUNT(*) returns one row, and the moveToFirst check still yields 0 if there is no row.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }
}
