package com.obrenor.mobile.database;

import java.sql.SQLException;
import java.util.List;

/**
 * Creates the tables of the database and carries their schema and data from one version to the
 * next.
 */
public interface DatabaseSchemaUpdate {

    List<DatabaseTable> getDBTables();

    void setVersions(int oldVersion, int newVersion);

    boolean isTableExists(DatabaseTable table) throws SQLException;

    boolean isTableSchemaChanged(DatabaseTable table);

    boolean isTableDataChanged(DatabaseTable table);

    void upgradeColumnData(DatabaseTable table) throws SQLException;

    void upgradeTableData(DatabaseTable table) throws SQLException;

    void close();
}
