package com.obrenor.mobile.database;

import android.content.ContentValues;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;

import java.sql.SQLException;
import java.util.Map;

/**
 * A table whose rows get their key (_id) from the database on insert. The new row can be found
 * again through {@link #getSelectNewRowSQL(AbstractEntity)} and mapped back with
 * {@link #mapRow(CursorInterface)}.
 */
public interface GeneratedKeyTable {

    String getSelectNewRowSQL(AbstractEntity obj);

    AbstractEntity mapRow(CursorInterface cursor) throws SQLException;

    String[] getInsertValues(AbstractEntity obj);

    String getInsertSQL();

    String getUpdateSQL();

    ContentValues getContentValues(Object obj);

    Map<String, Object> getContentMap(Object obj);

    String[] getInsertColumnNames();

    String[] getUpdateColumnNames();
}
