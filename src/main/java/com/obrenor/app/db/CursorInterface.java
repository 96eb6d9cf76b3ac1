package com.obrenor.app.db;

/**
 * A result set of a query, read row by row. Column indexes are those of {@link #getColumnNames()}.
 */
public interface CursorInterface {

    /** True when the query returned no row. */
    boolean isResultEmpty();

    boolean moveToFirst();

    boolean moveToNext();

    boolean isAfterLast();

    String[] getColumnNames();

    int getColumnIndex(String columnName);

    String getString(int columnIndex);

    int getInt(int columnIndex);

    long getLong(int columnIndex);

    void close();
}
