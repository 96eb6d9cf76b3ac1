package com.obrenor.mobile.database;

/**
 * One column of a {@link DatabaseTable}: its name, SQL type, whether it takes nulls, its default
 * and whether it is the table's generated (autoincrement) key.
 */
public class DatabaseColumn {

    private final String columnName;
    private final String columnType;
    private final boolean nullable;
    private final String defaultValue;
    private final boolean generatedKey;

    public DatabaseColumn(String columnName, String columnType, boolean nullable, String defaultValue, boolean generatedKey) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.nullable = nullable;
        this.defaultValue = defaultValue;
        this.generatedKey = generatedKey;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isGeneratedKey() {
        return generatedKey;
    }

    /**
     * The column as it appears in CREATE TABLE and ALTER TABLE ... ADD COLUMN, e.g.
     * "DELETED INTEGER NOT NULL DEFAULT 0".
     */
    public String getColumnDefinitionSQL() {
        StringBuilder sb = new StringBuilder(columnName).append(' ').append(columnType);
        if (generatedKey) {
            sb.append(" PRIMARY KEY AUTOINCREMENT");
        } else if (!nullable) {
            sb.append(" NOT NULL");
        }
        if (defaultValue != null) {
            sb.append(" DEFAULT ").append(defaultValue);
        }
        return sb.toString();
    }
}
