package com.obrenor.mobile.database;

import android.database.sqlite.SQLiteDatabase;

import com.obrenor.app.db.CursorInterface;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * The database connection the SQL helpers (DAOs) work through. Statements take their values as
 * "?" parameters. The boolean useTransaction runs the call in a transaction of its own (nested in
 * the caller's when one is open); failHard makes a failing row abort the batch instead of being
 * logged and skipped.
 */
public interface DatabaseManagerInterface {

    CursorInterface rawQuery(String sql, String[] selectionArgs) throws SQLException;

    /**
     * Runs sqlPrefix (a statement ending at the column name) with "IN (...)" over the values, in
     * batches that stay under SQLite's limit of bound parameters, and returns all rows together.
     */
    CursorInterface rawBatchInClauseQuery(String sqlPrefix, String[] values) throws SQLException;

    void executeSQL(String sql, String[] bindArgs, boolean useTransaction) throws SQLException;

    long insertOrThrow(DatabaseTable table, Object entity) throws SQLException;

    void insertBatch(DatabaseTable table, String[][] values, boolean useTransaction) throws SQLException;

    void insertBatch(DatabaseTable table, String[][] values, boolean useTransaction, boolean failHard) throws SQLException;

    void insertBatch(DatabaseTable table, List<Map<String, Object>> rows, boolean useTransaction) throws SQLException;

    void updateBatch(DatabaseTable table, String[][] values, boolean useTransaction) throws SQLException;

    void updateBatch(DatabaseTable table, String[][] values, boolean useTransaction, boolean failHard) throws SQLException;

    void deleteBatch(DatabaseTable table, String[][] values, boolean useTransaction) throws SQLException;

    void startTransaction();

    void commitTransaction();

    void endTransaction();

    SQLiteDatabase getReadableDatabase();

    /** Logs SQLite's query plan for the statement. */
    void explainQueryPlan(String sql, String[] selectionArgs);

    void close() throws SQLException;
}
