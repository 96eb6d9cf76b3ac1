package com.obrenor.mobile.database.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrenor.mobile.database.ArtistEventTable;
import com.obrenor.mobile.database.ArtistTable;
import com.obrenor.mobile.database.ArtistVideoTable;
import com.obrenor.mobile.database.BoundingBoxTable;
import com.obrenor.mobile.database.BrandingDetailTable;
import com.obrenor.mobile.database.CategoryEventTable;
import com.obrenor.mobile.database.CategoryTable;
import com.obrenor.mobile.database.ChargeDetailTable;
import com.obrenor.mobile.database.CountryTable;
import com.obrenor.mobile.database.DatabaseColumn;
import com.obrenor.mobile.database.DatabaseManagerInterface;
import com.obrenor.mobile.database.DatabaseSchemaUpdate;
import com.obrenor.mobile.database.DatabaseTable;
import com.obrenor.mobile.database.ETicketSubDeliveryMethodsTable;
import com.obrenor.mobile.database.EventTable;
import com.obrenor.mobile.database.FavoriteTable;
import com.obrenor.mobile.database.FeaturedEventTable;
import com.obrenor.mobile.database.LocationTable;
import com.obrenor.mobile.database.MarketEventTable;
import com.obrenor.mobile.database.MarketTable;
import com.obrenor.mobile.database.MarketVenueTable;
import com.obrenor.mobile.database.OrderEventTable;
import com.obrenor.mobile.database.OrderTable;
import com.obrenor.mobile.database.PurchasedTicketsTable;
import com.obrenor.mobile.database.SetListTable;
import com.obrenor.mobile.database.SongTable;
import com.obrenor.mobile.database.VenueTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * Android specific implementation of the DatabaseSchemaUpdate interface for SQLite Database objects.
 * This class manages all the changes to the tables and columns and also that data upgrades from one Version to another.
 * The purpose of this is to make the dbHelper classes clean and to only manage the database connection.
 * This class keeps all the upgrade logic in the same place.
 */


public class DBSchemaHelper implements  DatabaseSchemaUpdate{

	private static DBSchemaHelper instance;
	private List <DatabaseTable> tableNames;
	private List<String> tableSchemaChanged;
	private List<String> tableDataChanged;
	private int oldVersion;
	private int newVersion;
	private SQLiteDatabase db; 
	private static Logger logger = LoggerFactory.getLogger(DBSchemaHelper.class);
	
	/**
	 * A temporary table used in the upgrade of a NormalTable in the SQL database. 
	 * When a column is added or removed from a table we need to create the table with the new schema.  
	 * We then move the old table to a temp table move data from that table to the newly created table and 
	 * then dispose of the temp table
	 */
	private class TempTable extends DatabaseTable {

		public TempTable(String simpleName) {
			super(simpleName, 0);
		}	
	}	
	
	/**
	 * Lazily created. After close() the next call builds a fresh helper with no database set, so
	 * setDatabase must be called again.
	 */
	public static DBSchemaHelper getInstance(){
		 if(instance==null)
             instance = new DBSchemaHelper();
     
     return instance;
	}
	
	private DBSchemaHelper(){

	}	
	
	public void setDatabase(SQLiteDatabase db){
		this.db = db;
	}
	
	/**
	 * The list is built on first use. After close() it is rebuilt on the next call.
	 */
	public List<DatabaseTable> getDBTables() {
		if(tableNames==null){
			tableNames = new ArrayList<DatabaseTable>();   
			createDBTables();
		}	
		return tableNames;
	}

	
	private void createDBTables() {
		if( tableNames.isEmpty() ) {		
			tableNames.add(new EventTable());
			tableNames.add(new ArtistTable());
			tableNames.add(new ArtistEventTable());
			tableNames.add(new CountryTable());
			tableNames.add(new FavoriteTable());
			tableNames.add(new SetListTable());
			tableNames.add(new ArtistVideoTable());
			tableNames.add(new SongTable());
			tableNames.add(new OrderTable());
			tableNames.add(new OrderEventTable());
			tableNames.add(new PurchasedTicketsTable());
			
			tableNames.add(new FeaturedEventTable());
			tableNames.add(new VenueTable());
			tableNames.add(new LocationTable());
			tableNames.add(new CategoryTable());
			tableNames.add(new CategoryEventTable());
			
			tableNames.add(new MarketTable());
			tableNames.add(new MarketEventTable());
			tableNames.add(new MarketVenueTable());

			tableNames.add(new ETicketSubDeliveryMethodsTable());
			tableNames.add(new BrandingDetailTable());
			tableNames.add(new BoundingBoxTable());
			tableNames.add(new ChargeDetailTable());

		}
	}
	
	/**
	 * Names with no matching column are skipped. An empty list still opens and commits an empty
	 * transaction.
	 */
	public void addColumnsToTable(DatabaseTable table, List<String> updateColumns) throws SQLException{
		
		db.beginTransaction();
		try {
		for( String colName : updateColumns){
			DatabaseColumn col = table.getColumnByName(colName);
			
			if(col != null){
				db.execSQL(table.getAddColumnToTableSQL(col));
				logger.info("DBSchemaHelper.addColumnsToTable() : Alter table to add column "+ col.getColumnName());
			}
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}	
	
	private int getNewVersion(){
		return newVersion;
	}

	/**
	 * Sets the old and new version and then as a result sets the list of tables impacted for 
	 * changed Schema and changed data.
	 */
	public void setVersions(int oldVersion, int newVersion) {
		logger.debug("oldVersion " + oldVersion + " " + "newVersion " + newVersion);
		
		this.oldVersion = oldVersion;
		this.newVersion = newVersion;		
		setupTableSchemaChanged();
		setupTableDataChanged();
	}

	private int getOldVersion(){
		return oldVersion;
	}	
	
	/**
	 * This checks the sqlite_master table to verify if the table exists.
	 */
	public boolean isTableExists(DatabaseTable tableName) throws SQLException {
		
		// The table name is bound as a parameter, not concatenated into the query.
		String tableExistsQuery = "SELECT COUNT(*) FROM sqlite_master WHERE type ='table' " +  
							 	  "AND name = ?";

		boolean tableExists = false;
		
		// A null table returns false without touching the database.
		if(tableName == null)
			return false;
		String[] selectArgs = new String[]{tableName.getTableName()};
		
		Cursor cursor = db.rawQuery(tableExistsQuery, selectArgs);

		// COUNT(*) always yields one row. Any count above zero means a table of that name exists.
		if(cursor.moveToFirst()){
			if( cursor.getInt(0) > 0)
				tableExists = true;

			cursor.close();		
		}
		return tableExists;
	}	
	
	/**
	 * Android Specific implementation of the SQL PRAGMA statement.
	 */
	public String getPragmaTableInfoSQL(DatabaseTable table){
		StringBuilder sb = new StringBuilder();
		sb.append("PRAGMA ");
		sb.append("table_info(");
		sb.append(table.getTableName());
		sb.append(")");
		return sb.toString();
	}	
	
	/**
	 * Updates all the database tables that changed and manages all column additions, removals and 
	 * any other table column data specific calls. 
	 */
	public void upgradeColumnData(DatabaseTable table) throws SQLException{
		// The order matters. The rename must come first so the new table can take the real name.
		// The copy needs both tables to exist. The drop comes last because the temp table is the
		// copy's source.
		db.beginTransaction(); 
		
		try {
		// 0) Save off the original Table Name as you need to then rename the current table as now becomes the "tempTable";
		String realTableName = table.getTableName();
		
		// 1) Rename existing Table to TempTable (Ex: Venues -> VenuesTemp )
		String tempTableName = table.getTempTableName();
		String qry = table.getRenameNewTableSQL(realTableName, tempTableName);	
		db.execSQL(qry);

		// 2) Create a new table with schema changes, use real Table Name (example Venues -> create Venues table with new columns)
		qry = table.getCreateTableSQL();
		db.execSQL(qry);	
		// 3) Move the data from the temp table into the new table
		table.upgradeColumnData(db, tempTableName, getOldVersion(), getNewVersion());

		// 4) Delete old temp table (For Example: Drop VenuesTemp)
		qry = new TempTable(tempTableName).getDropTableSQL();
		db.execSQL(qry);	
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	public void upgradeTableData(DatabaseTable table) throws SQLException{
		db.beginTransaction(); 
		try {
			table.upgradeTableData(db, getOldVersion(), getNewVersion());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}		
	
	private void insertBatchFromTempTable(DatabaseTable table, String tempResultTableName)throws SQLException{		
		String qry = table.getInsertAllFromTableSQL(tempResultTableName);	
		logger.info("DBSchemaHelper.insertBatchFromTempTable : copy all data from {} and insert into: {}", tempResultTableName, table);
		db.execSQL(qry);
	}
	
	private List<String> getTableSchemaChangedList(){
		if(tableSchemaChanged==null) 
			tableSchemaChanged = new ArrayList<String>();
		
		return tableSchemaChanged;
	}
	
	private List<String> getTableDataChangedList(){
		if(tableDataChanged==null) 
			tableDataChanged = new ArrayList<String>();
		
		return tableDataChanged;
	}	
	
	/**
	 * Adds all the tables that actually had structural changes.
	 */
	private void setupTableSchemaChanged(){
		int oldDBVersion = getOldVersion();
		getTableSchemaChangedList();
		
		// Cases fall through on purpose. Old version 1 adds events and locationsearch and then the
		// lists for 2, 9 and 13. So 1 gives four tables, 2, 9 and 13 give purchasedtickets and
		// orders, and 23 gives only purchasedtickets. Any other version adds nothing.
		switch(oldDBVersion){
			case 1:
				tableSchemaChanged.add("events");
				tableSchemaChanged.add("locationsearch");
			case 2:
				//Do Nothing
			case 9:
			case 13:
				tableSchemaChanged.add("purchasedtickets");
				tableSchemaChanged.add("orders");
				break;
			case 23:
				tableSchemaChanged.add("purchasedtickets");				
				
				break;
		}
	}
	
	/**
	 * Sets the tables for which we need to manually transfer the data between schema changes.
	 * Keep adding to the list as needed.
	 */
	private void setupTableDataChanged(){
		int oldDBVersion = getOldVersion();
		getTableDataChangedList();
		
		// Version 25 falls through into 13, so both add purchasedtickets and orders. Other old
		// versions leave the list unchanged.
		switch (oldDBVersion) {
		case 25:
		case 13:
			tableDataChanged.add("purchasedtickets");
			tableDataChanged.add("orders");
		}
		
		
	}
	
	public boolean isTableSchemaChanged(DatabaseTable table){
		// Equal versions report no schema change, whatever the lists hold.
		if( getNewVersion() == getOldVersion())
			return false;	
		
		return (getTableSchemaChangedList().contains(table.getTableName())) ? true: false;		 
	}
	
	public boolean isTableDataChanged(DatabaseTable table){
		// Equal versions report no data change, whatever the lists hold.
		if( getNewVersion() == getOldVersion())
			return false;	
		
		return (getTableDataChangedList().contains(table.getTableName())) ? true: false;		 
	}
	
	public void executeCustomSQL(){
	}

	public void setDBHelper(DatabaseManagerInterface dbm) {
	}

	/**
	 * This drops the table list and the singleton reference. Versions and changed lists go with
	 * the instance.
	 */
	public void close() {
		if(tableNames!=null){
			tableNames.clear();
			tableNames=null;
		}
		instance = null;
	}


}
