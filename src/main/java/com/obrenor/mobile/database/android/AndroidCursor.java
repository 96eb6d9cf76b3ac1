package com.obrenor.mobile.database.android;

import android.database.Cursor;

import com.obrenor.app.db.CursorInterface;

/**
 * {@link CursorInterface} over an Android {@link Cursor}. A null cursor reads as an empty result.
 * The cursor is placed on its first row when wrapped, so a single-row result can be read at once.
 */
public class AndroidCursor implements CursorInterface {

    private final Cursor cursor;

    public AndroidCursor(Cursor cursor) {
        this.cursor = cursor;
        if (cursor != null) {
            cursor.moveToFirst();
        }
    }

    @Override
    public boolean isResultEmpty() {
        return cursor == null || cursor.getCount() == 0;
    }

    @Override
    public boolean moveToFirst() {
        return cursor != null && cursor.moveToFirst();
    }

    @Override
    public boolean moveToNext() {
        return cursor != null && cursor.moveToNext();
    }

    @Override
    public boolean isAfterLast() {
        return cursor == null || cursor.isAfterLast();
    }

    @Override
    public String[] getColumnNames() {
        return cursor == null ? new String[0] : cursor.getColumnNames();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return cursor == null ? -1 : cursor.getColumnIndex(columnName);
    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public void close() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
