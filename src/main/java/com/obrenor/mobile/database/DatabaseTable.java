/*
 * Holds one table's schema: an array of column descriptions filled by subclass constructors
 * through setColumn, plus primary key fields, unique columns, foreign key clauses and index
 * statements. It turns that schema into SQL strings. Create and index statements come straight
 * from the schema. Insert, update and delete statements use "?" placeholders in the same order as
 * the name arrays returned next to them (getInsertColumnNames, getUpdateColumnNames,
 * getDeleteColumnNames), so callers bind values by walking those arrays. Subclasses may override
 * an SQL method and its name method together to use fixed column lists, and may override
 * getContentMap and upgradeTableData for object mapping and version-specific data rewrites.
 */
package com.obrenor.mobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describes one table of the database (its columns, keys, constraints and indexes) and builds the
 * SQL that creates, changes and reads or writes it. Statements take their values as "?"
 * parameters in the order of the column names they were built from.
 */
public abstract class DatabaseTable {

    private final String tableName;
    /**
     * A fixed-size array sized by the constructor's columnCount. Any slot a subclass never fills
     * stays null; every loop in this class skips null slots, except getAllColumnLabel, which
     * reports them as null names.
     */
    private final DatabaseColumn[] columns;
    /**
     * Null until setPrimaryKeyFields is called, and getKeyColumnNames then falls back to the
     * generated-key column. The array is stored and returned as given, not copied.
     */
    private String[] primaryKeyFields;
    /**
     * Each entry becomes its own UNIQUE(...) clause in getCreateTableSQL.
     */
    private final List<String> uniqueColumns = new ArrayList<String>();
    /**
     * Complete FOREIGN KEY clauses, appended to CREATE TABLE after the unique clauses.
     */
    private final List<String> foreignKeys = new ArrayList<String>();
    /**
     * indexSQL and indexNames are appended together by the two index methods, so position i in
     * each describes the same index; getDropIndexSQL reads only the names.
     */
    private final List<String> indexSQL = new ArrayList<String>();
    private final List<String> indexNames = new ArrayList<String>();

    /**
     * columnCount must be the highest setColumn index plus one. A larger count leaves null slots,
     * and a smaller one makes setColumn throw ArrayIndexOutOfBoundsException.
     */
    protected DatabaseTable(String tableName, int columnCount) {
        this.tableName = tableName;
        this.columns = new DatabaseColumn[columnCount];
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public String toString() {
        return tableName;
    }

    /**
     * Each setColumn overload replaces whatever the slot held, so calling it twice for one index
     * keeps the last column.
     */
    protected void setColumn(int index, String name, String type, boolean nullable) {
        columns[index] = new DatabaseColumn(name, type, nullable, null, false);
    }

    protected void setColumn(int index, String name, String type, boolean nullable, String defaultValue) {
        columns[index] = new DatabaseColumn(name, type, nullable, defaultValue, false);
    }

    /** A column that is the table's generated (autoincrement) key when generatedKey is true. */
    protected void setColumn(int index, String name, String type, boolean nullable, boolean generatedKey) {
        columns[index] = new DatabaseColumn(name, type, nullable, null, generatedKey);
    }

    /**
     * These fields give a composite PRIMARY KEY clause in CREATE TABLE and also become the key
     * columns for updates and deletes, ahead of any generated key.
     */
    protected void setPrimaryKeyFields(String[] fields) {
        this.primaryKeyFields = fields;
    }

    public String[] getPrimaryKeyFields() {
        return primaryKeyFields;
    }

    protected void addUniqueConstraint(String columnName) {
        uniqueColumns.add(columnName);
    }

    /**
     * Names are joined unquoted; for example ("EVENT_ID", "events", "_id") yields FOREIGN
     * KEY(EVENT_ID) REFERENCES events(_id).
     */
    protected void addForeignKey(String columnName, String refTable, String refColumn) {
        foreignKeys.add("FOREIGN KEY(" + columnName + ") REFERENCES " + refTable + "(" + refColumn + ")");
    }

    /**
     * Records the name for getDropIndexSQL along with the full statement; IF NOT EXISTS lets the
     * statement run again against an existing index.
     */
    protected void addUniqueIndex(String indexName, String columnName) {
        indexNames.add(indexName);
        indexSQL.add("CREATE UNIQUE INDEX IF NOT EXISTS " + indexName + " ON " + tableName + " (" + columnName + ")");
    }

    protected void addColumnIndex(String indexName, String columnName, Sort sort) {
        indexNames.add(indexName);
        // sort.name() supplies the direction word, so ("ORDER_ID", Sort.ASC) gives "(ORDER_ID
        // ASC)".
        indexSQL.add("CREATE INDEX IF NOT EXISTS " + indexName + " ON " + tableName + " (" + columnName + " " + sort.name() + ")");
    }

    /**
     * Returns the internal array itself, so a caller that changes it changes this table's schema.
     */
    public DatabaseColumn[] getColumns() {
        return columns;
    }

    /** The names of all columns, in table order. */
    public String[] getAllColumnLabel() {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i] == null ? null : columns[i].getColumnName();
        }
        return names;
    }

    public DatabaseColumn getColumnByName(String name) {
        // Exact, case-sensitive match. It returns null when no column has the name, which is how
        // upgradeColumnData leaves out columns this table no longer defines.
        for (DatabaseColumn col : columns) {
            if (col != null && col.getColumnName().equals(name)) {
                return col;
            }
        }
        return null;
    }

    /** The columns an insert names: all but the generated key. */
    public DatabaseColumn[] getInsertColumns() {
        List<DatabaseColumn> list = new ArrayList<DatabaseColumn>();
        for (DatabaseColumn col : columns) {
            if (col != null && !col.isGeneratedKey()) {
                list.add(col);
            }
        }
        return list.toArray(new DatabaseColumn[list.size()]);
    }

    public String[] getInsertColumnNames() {
        DatabaseColumn[] cols = getInsertColumns();
        String[] names = new String[cols.length];
        for (int i = 0; i < cols.length; i++) {
            names[i] = cols[i] == null ? null : cols[i].getColumnName();
        }
        return names;
    }

    /** The key columns of the table: the primary key fields, else the generated key. */
    protected String[] getKeyColumnNames() {
        // Primary key fields win even when a generated-key column exists. Otherwise only the first
        // generated-key column is returned, and an empty array means the table has no key.
        if (primaryKeyFields != null) {
            return primaryKeyFields;
        }
        for (DatabaseColumn col : columns) {
            if (col != null && col.isGeneratedKey()) {
                return new String[]{col.getColumnName()};
            }
        }
        return new String[0];
    }

    /** The non-key columns followed by the key columns, the order getUpdateSQL() binds. */
    public String[] getUpdateColumnNames() {
        // The LinkedHashSet keeps the key order of getKeyColumnNames, which the WHERE clause of
        // getUpdateSQL follows. Example: columns _id (generated), NAME and CITY with no primary
        // key fields give NAME, CITY, _id.
        Set<String> keys = new LinkedHashSet<String>();
        for (String key : getKeyColumnNames()) {
            keys.add(key);
        }
        List<String> names = new ArrayList<String>();
        for (DatabaseColumn col : columns) {
            if (col != null && !keys.contains(col.getColumnName())) {
                names.add(col.getColumnName());
            }
        }
        // The keys go last so the bound values end with the WHERE arguments.
        names.addAll(keys);
        return names.toArray(new String[names.size()]);
    }

    public String[] getDeleteColumnNames() {
        return getKeyColumnNames();
    }

    public String getCreateTableSQL() {
        // Each non-null column adds its getColumnDefinitionSQL(), with commas between them; the
        // first flag keeps skipped null slots from leaving stray commas. PRIMARY KEY, UNIQUE and
        // FOREIGN KEY clauses follow in that order.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        for (DatabaseColumn col : columns) {
            if (col == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            sb.append(col.getColumnDefinitionSQL());
            first = false;
        }
        // An empty primary key array adds no clause, just like null.
        if (primaryKeyFields != null && primaryKeyFields.length > 0) {
            sb.append(", PRIMARY KEY(").append(join(primaryKeyFields)).append(")");
        }
        for (String unique : uniqueColumns) {
            sb.append(", UNIQUE(").append(unique).append(")");
        }
        for (String fk : foreignKeys) {
            sb.append(", ").append(fk);
        }
        return sb.append(")").toString();
    }

    /** CREATE INDEX statements of the table, run after the table is created. */
    public List<String> getCreateIndexSQL() {
        // Returns the live list, not a copy.
        return indexSQL;
    }

    /** DROP INDEX statements for the table's indexes. */
    public List<String> getDropIndexSQL() {
        List<String> statements = new ArrayList<String>();
        for (String name : indexNames) {
            statements.add("DROP INDEX IF EXISTS " + name);
        }
        return statements;
    }

    public String getDropTableSQL() {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    public String getTempTableName() {
        // For example, purchasedtickets gives purchasedticketsTemp.
        return tableName + "Temp";
    }

    public String getRenameNewTableSQL(String fromName, String toName) {
        return "ALTER TABLE " + fromName + " RENAME TO " + toName;
    }

    public String getAddColumnToTableSQL(DatabaseColumn column) {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + column.getColumnDefinitionSQL();
    }

    public String getInsertAllFromTableSQL(String fromTableName) {
        // SELECT * copies by position, so the source table must have the same columns in the same
        // order as this one.
        return "INSERT INTO " + tableName + " SELECT * FROM " + fromTableName;
    }

    public String getInsertSQL() {
        return getInsertSQL(getInsertColumnNames());
    }

    public String getInsertSQL(String[] columnNames) {
        // There is one placeholder per name, so three names give VALUES (?, ?, ?). Values are
        // bound in the order of columnNames.
        return "INSERT INTO " + tableName + " (" + join(columnNames) + ") VALUES (" + placeholders(columnNames.length) + ")";
    }

    /** INSERT OR REPLACE: a row with the same key or unique value is replaced. */
    public String getReplaceSQL(String[] columnNames) {
        return "INSERT OR REPLACE INTO " + tableName + " (" + join(columnNames) + ") VALUES (" + placeholders(columnNames.length) + ")";
    }

    public String getUpdateSQL() {
        // With zero or one key column it uses the single-key form. With two or more it sets the
        // leading non-key names and joins the keys with AND in the WHERE clause, because
        // getUpdateColumnNames puts the keys last.
        String[] keys = getKeyColumnNames();
        if (keys.length < 2) {
            return getUpdateSQL(getUpdateColumnNames(), keys.length > 0 ? keys[0] : null);
        }
        String[] names = getUpdateColumnNames();
        StringBuilder sb = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        // names.length - keys.length counts the non-key columns at the front of the array.
        for (int i = 0; i < names.length - keys.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(names[i]).append("=?");
        }
        sb.append(" WHERE ");
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(keys[i]).append("=?");
        }
        return sb.toString();
    }

    /**
     * UPDATE of the given columns for the row whose keyColumn matches. The key is bound last; a key
     * that also appears in columns is not set, so the columns may end with it.
     */
    public String getUpdateSQL(String[] columnNames, String keyColumn) {
        // Example: columns {A, B, _id} with key _id give UPDATE t SET A=?, B=? WHERE _id=?. The
        // entries of columnNames must not be null, since each one is compared with equals.
        StringBuilder sb = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        boolean first = true;
        for (String col : columnNames) {
            if (col.equals(keyColumn)) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            sb.append(col).append("=?");
            first = false;
        }
        return sb.append(" WHERE ").append(keyColumn).append("=?").toString();
    }

    public String getDeleteSQL() {
        // The WHERE clause binds the key columns in getKeyColumnNames order, for example
        // MARKET_ID=? AND VENUE_ID=? for a two-column primary key.
        return getDeleteRowSQL(getDeleteColumnNames());
    }

    public String getDeleteRowSQL(String[] keyColumns) {
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(tableName).append(" WHERE ");
        for (int i = 0; i < keyColumns.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(keyColumns[i]).append("=?");
        }
        return sb.toString();
    }

    /** The column values of one object, keyed by column name. Tables that store objects override it. */
    public Map<String, Object> getContentMap(Object obj) {
        // The base version always throws, naming the table and the object's class, so
        // getContentValues also fails on tables that don't override this.
        throw new UnsupportedOperationException(tableName + " does not map " + (obj == null ? "null" : obj.getClass().getName()));
    }

    public ContentValues getContentValues(Object obj) {
        return toContentValues(getContentMap(obj));
    }

    /** Column values keyed by name as ContentValues; booleans are stored as 1/0. */
    public static ContentValues toContentValues(Map<String, Object> map) {
        // Long, Integer and Double keep their numeric type, Boolean becomes 1 or 0, null becomes
        // SQL NULL, and any other value, Strings included, is stored as its toString() text.
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Double) {
                values.put(key, (Double) value);
            } else if (value instanceof Boolean) {
                values.put(key, ((Boolean) value) ? 1 : 0);
            } else {
                values.put(key, value.toString());
            }
        }
        return values;
    }

    /**
     * Copies the rows of the renamed old table into this (new) table, for the columns both have.
     * Columns new in this version take their default.
     */
    public void upgradeColumnData(SQLiteDatabase db, String tempTableName, int oldVersion, int newVersion) throws SQLException {
        List<String> common = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tempTableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                if (getColumnByName(name) != null) {
                    common.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        // With no shared column the copy is skipped, since the statement would otherwise have an
        // empty column list.
        if (!common.isEmpty()) {
            String cols = join(common.toArray(new String[common.size()]));
            db.execSQL("INSERT INTO " + tableName + " (" + cols + ") SELECT " + cols + " FROM " + tempTableName);
        }
    }

    /**
     * Rewrites stored data that changed meaning between versions. The base table has none; tables
     * with such data override it.
     */
    public String upgradeTableData(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        return null;
    }

    protected static String join(String[] names) {
        // Joins with ", " and no quoting; an empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(names[i]);
        }
        return sb.toString();
    }

    private static String placeholders(int count) {
        // A count of 0 gives an empty string, and 3 gives "?, ?, ?".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }
}
