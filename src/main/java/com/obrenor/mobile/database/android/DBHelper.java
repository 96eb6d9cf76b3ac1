/*
 * Holds one process-wide SQLiteOpenHelper, which init creates and getInstance returns, and
 * implements the database manager interface on top of it. Queries return AndroidCursor wrappers,
 * writes go through execSQL, insertOrThrow or one compiled statement per row, and Android's
 * SQLException is rethrown as java.sql.SQLException. The schema is handled in the open-helper
 * callbacks: onCreate builds every table listed by DBSchemaHelper, onUpgrade creates missing
 * tables and migrates changed ones, and onDowngrade drops every table and rebuilds them empty. A
 * transaction can be asked for per call, or opened across calls with startTransaction,
 * commitTransaction and endTransaction on the same thread.
 */
package com.obrenor.mobile.database.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.mobile.database.DatabaseManagerInterface;
import com.obrenor.mobile.database.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's single SQLite connection. {@link #init} opens (or creates) the database; the schema
 * is built and upgraded through {@link DBSchemaHelper}.
 */
public class DBHelper extends SQLiteOpenHelper implements DatabaseManagerInterface {

    private static final Logger logger = LoggerFactory.getLogger(DBHelper.class);
    /** Values bound per statement in rawBatchInClauseQuery, under SQLite's default cap of 999. */
    private static final int IN_CLAUSE_BATCH = 800;

    /**
     * Set once by init and never cleared here; getInstance returns null until init has run.
     */
    private static DBHelper instance;

    /**
     * The default for the batch methods that take no failHard argument and for the map-based
     * insertBatch: true stops at the first failing row, false logs the row and skips it.
     */
    private final boolean failHardOnExceptions;

    private DBHelper(Context context, String name, CursorFactory factory, int version, boolean failHardOnExceptions) {
        super(context, name, factory, version);
        this.failHardOnExceptions = failHardOnExceptions;
    }

    /** Creates the helper and opens the database, creating or upgrading its tables as needed. */
    public static synchronized void init(Context context, String name, CursorFactory factory, int version, boolean failHardOnExceptions) {
        // Only the first call creates the helper; later calls, even with other arguments, do
        // nothing.
        if (instance == null) {
            // The application context is used when there is one, so the long-lived singleton does
            // not hold a shorter-lived context.
            instance = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    name, factory, version, failHardOnExceptions);
            // Opening the writable database here runs onCreate, onUpgrade or onDowngrade during
            // init, not on the first query.
            instance.getWritableDatabase();
        }
    }

    public static DBHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBSchemaHelper schema = DBSchemaHelper.getInstance();
        // The schema helper is given the database being created before its tables are listed; each
        // table is then created with its indexes.
        schema.setDatabase(db);
        for (DatabaseTable table : schema.getDBTables()) {
            createTable(db, table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBSchemaHelper schema = DBSchemaHelper.getInstance();
        schema.setDatabase(db);
        schema.setVersions(oldVersion, newVersion);
        try {
            for (DatabaseTable table : schema.getDBTables()) {
                // A table the old database lacks is created fresh with its indexes and skips the
                // migration checks.
                if (!schema.isTableExists(table)) {
                    createTable(db, table);
                    continue;
                }
                // After the column data is migrated, the table's indexes are created again.
                if (schema.isTableSchemaChanged(table)) {
                    schema.upgradeColumnData(table);
                    createIndexes(db, table);
                }
                if (schema.isTableDataChanged(table)) {
                    schema.upgradeTableData(table);
                }
            }
        } catch (SQLException e) {
            logger.error("onUpgrade() from {} to {} failed", oldVersion, newVersion, e);
            // onUpgrade cannot throw the checked exception, so it is rethrown as Android's
            // unchecked one; that makes the open fail, and SQLiteOpenHelper rolls back the upgrade
            // transaction.
            throw new android.database.SQLException("database upgrade failed: " + e.getMessage());
        } finally {
            // Runs after success and after failure alike.
            schema.close();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A newer schema can't be read back: start over with empty tables.
        DBSchemaHelper schema = DBSchemaHelper.getInstance();
        // Each table the schema knows is dropped before onCreate rebuilds them all.
        for (DatabaseTable table : schema.getDBTables()) {
            db.execSQL(table.getDropTableSQL());
        }
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db, DatabaseTable table) {
        db.execSQL(table.getCreateTableSQL());
        createIndexes(db, table);
    }

    private void createIndexes(SQLiteDatabase db, DatabaseTable table) {
        for (String sql : table.getCreateIndexSQL()) {
            db.execSQL(sql);
        }
    }

    @Override
    public CursorInterface rawQuery(String sql, String[] selectionArgs) throws SQLException {
        try {
            // The returned cursor is open and already on its first row, because AndroidCursor
            // moves there; the caller must close it.
            return new AndroidCursor(getReadableDatabase().rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public CursorInterface rawBatchInClauseQuery(String sqlPrefix, String[] values) throws SQLException {
        List<Cursor> cursors = new ArrayList<Cursor>();
        try {
            // The start == 0 test makes an empty array still run one query with an empty IN ().
            // Example: 1700 values give batches 0–799, 800–1599 and 1600–1699, so three queries
            // run.
            for (int start = 0; start < values.length || start == 0; start += IN_CLAUSE_BATCH) {
                String[] batch = Arrays.copyOfRange(values, start, Math.min(values.length, start + IN_CLAUSE_BATCH));
                // sqlPrefix must end with the tested column, as in "SELECT * FROM t WHERE ID"; the
                // placeholders are appended after it, one for each value in the batch.
                StringBuilder sql = new StringBuilder(sqlPrefix).append(" IN (");
                for (int i = 0; i < batch.length; i++) {
                    sql.append(i == 0 ? "?" : ",?");
                }
                sql.append(")");
                cursors.add(getReadableDatabase().rawQuery(sql.toString(), batch));
            }
        } catch (android.database.SQLException e) {
            // Cursors from earlier batches are closed before the rethrow, so none are left open.
            for (Cursor c : cursors) {
                c.close();
            }
            throw new SQLException(e.getMessage(), e);
        }
        // MergeCursor reads the batch results one after another as a single cursor, in batch
        // order.
        return new AndroidCursor(new MergeCursor(cursors.toArray(new Cursor[cursors.size()])));
    }

    @Override
    public void executeSQL(String sql, String[] bindArgs, boolean useTransaction) throws SQLException {
        SQLiteDatabase db = getWritableDatabase();
        if (useTransaction) {
            db.beginTransaction();
        }
        try {
            // A null bindArgs selects the execSQL overload that takes no arguments.
            if (bindArgs == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, bindArgs);
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (android.database.SQLException e) {
            // The throw skips setTransactionSuccessful, so endTransaction in the finally block
            // rolls the statement back.
            throw new SQLException(e.getMessage(), e);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
        }
    }

    @Override
    public long insertOrThrow(DatabaseTable table, Object entity) throws SQLException {
        try {
            // The column values come from the table's getContentValues; on a constraint failure
            // insertOrThrow throws rather than returning -1.
            return getWritableDatabase().insertOrThrow(table.getTableName(), null, table.getContentValues(entity));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public void insertBatch(DatabaseTable table, String[][] values, boolean useTransaction) throws SQLException {
        runBatch(table.getInsertSQL(), values, useTransaction, failHardOnExceptions);
    }

    @Override
    public void insertBatch(DatabaseTable table, String[][] values, boolean useTransaction, boolean failHard) throws SQLException {
        runBatch(table.getInsertSQL(), values, useTransaction, failHard);
    }

    @Override
    public void insertBatch(DatabaseTable table, List<Map<String, Object>> rows, boolean useTransaction) throws SQLException {
        // This overload has no failHard argument; failHardOnExceptions decides what happens to a
        // failing row.
        SQLiteDatabase db = getWritableDatabase();
        if (useTransaction) {
            db.beginTransaction();
        }
        try {
            for (Map<String, Object> row : rows) {
                ContentValues cv = DatabaseTable.toContentValues(row);
                try {
                    db.insertOrThrow(table.getTableName(), null, cv);
                } catch (android.database.SQLException e) {
                    if (failHardOnExceptions) {
                        throw new SQLException(e.getMessage(), e);
                    }
                    // In skip mode a failed row is only logged, and the transaction still commits
                    // the other rows.
                    logger.warn("insertBatch() {}: row skipped: {}", table.getTableName(), e.getMessage());
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void updateBatch(DatabaseTable table, String[][] values, boolean useTransaction) throws SQLException {
        runBatch(table.getUpdateSQL(), values, useTransaction, failHardOnExceptions);
    }

    @Override
    public void updateBatch(DatabaseTable table, String[][] values, boolean useTransaction, boolean failHard) throws SQLException {
        runBatch(table.getUpdateSQL(), values, useTransaction, failHard);
    }

    @Override
    public void deleteBatch(DatabaseTable table, String[][] values, boolean useTransaction) throws SQLException {
        runBatch(table.getDeleteSQL(), values, useTransaction, failHardOnExceptions);
    }

    /** Runs one compiled statement once per row of values. */
    private void runBatch(String sql, String[][] values, boolean useTransaction, boolean failHard) throws SQLException {
        // Null or empty values return before any transaction is opened.
        if (values == null || values.length == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (useTransaction) {
            db.beginTransaction();
        }
        SQLiteStatement statement = null;
        try {
            // The statement is compiled once and reused for every row.
            statement = db.compileStatement(sql);
            for (String[] row : values) {
                // Clearing the bindings stops values from a longer previous row from carrying over
                // into a shorter one; a null row runs with every parameter left as NULL.
                statement.clearBindings();
                for (int i = 0; row != null && i < row.length; i++) {
                    if (row[i] == null) {
                        // Bind indexes start at 1, so row[0] fills the first placeholder.
                        statement.bindNull(i + 1);
                    } else {
                        statement.bindString(i + 1, row[i]);
                    }
                }
                try {
                    statement.execute();
                } catch (android.database.SQLException e) {
                    if (failHard) {
                        throw new SQLException(e.getMessage(), e);
                    }
                    logger.warn("batch row skipped, sql={}: {}", sql, e.getMessage());
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (useTransaction) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void startTransaction() {
        // The caller must call commitTransaction on success and then endTransaction in every case;
        // without the commit, endTransaction rolls back everything done since this call.
        getWritableDatabase().beginTransaction();
    }

    @Override
    public void commitTransaction() {
        getWritableDatabase().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    @Override
    public void explainQueryPlan(String sql, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery("EXPLAIN QUERY PLAN " + sql, selectionArgs);
        try {
            // Each plan row is logged at debug level as name=value pairs.
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                }
                logger.debug("explainQueryPlan(): {}", row);
            }
        } finally {
            cursor.close();
        }
    }

    /** Closes the open database; the next call through this helper opens it again. */
    @Override
    public synchronized void close() {
        // Synchronized like init, so closing cannot overlap the first creation of the singleton.
        super.close();
    }
}
