package com.obrenor.app.db;

import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryMap;

import java.sql.SQLException;
import java.util.Collection;

/**
 * The stored event categories and the user's selection of them.
 */
public interface CategoryDAO {

    /** All stored categories, parents with their sub-categories; an empty map when none. */
    CategoryMap getCategories() throws SQLException;

    /** Stores the categories not stored yet; stored ones keep the user's selection. */
    void insertCategories(CategoryMap categories) throws SQLException;

    void insertCategories(Collection<Category> categories) throws SQLException;

    /** Saves which categories are selected. */
    Boolean updateCategories(CategoryMap categories) throws SQLException;

    /** True when every stored category is selected. */
    boolean hasSelectedAllCategories() throws SQLException;

    /** True when at least one stored category is selected. */
    boolean hasSelectedCategories() throws SQLException;
}
