/*
 * Stores and queries saved location searches in the locationsearch table through a
 * DatabaseManagerInterface, implementing LocationSearchDAO. The SQL for fixed queries is built
 * once into static strings when the class loads. The existence query is rebuilt on each call,
 * because its second condition depends on whether the entity has a state. Reads bind string values
 * through helper.rawQuery, map the cursor with a shared LocationTable and then close it; writes go
 * through helper.executeSQL. Upsert checks for a match before inserting, and normalizeTableSize
 * trims the table to a threshold by deleting the oldest rows.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.db.LocationSearchDAO;
import com.obrenor.app.model.LocationSearch;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationSearchSQLHelper implements LocationSearchDAO
{
	private static final boolean loggerStatement = true;	
	/**
	 * Static initializers run in textual order, so the logger must be declared above the SQL
	 * constants; their builder methods log through it during class loading.
	 */
	private static Logger logger = LoggerFactory.getLogger(LocationSearchSQLHelper.class);
	
	private static final String SQL_LOCATION_BY_LAT_LON = getLocationByLatLonSQL();
	private static final String SQL_LOCATION_BY_ADDRESS = getLocationByAddressSQL();
	private static final String SQL_ALL_LOCATION = getAllLocationSQL();
	
	private static final String SQL_DELETE_LOCATION = getDeleteLocationSearchSQL();
	private static final String SQL_DELETE_ALL_LOCATION = getDeleteAllLocationSearchSQL();
	
	/**
	 * A single mapper shared by every instance; it also supplies the insert SQL and the column
	 * order of the insert values.
	 */
	private static LocationTable locationTable = new LocationTable();

    private DatabaseManagerInterface helper;
    /**
     * Overwritten by every isLocationSearchExist call, so it holds only the query built most
     * recently.
     */
    private String SQL_LOCATION_EXIST = null;
	
	public LocationSearchSQLHelper( DatabaseManagerInterface helper ){
    	this.helper = helper;
    }
	
	/**
	 * Builds a count query over city, a second column and country, with three placeholders in that
	 * order. The second column is STATE, or MARKET_ID when isStateEmpty is true, so the caller
	 * must bind the market id in that slot.
	 */
	private static String getIsLocationSQL(boolean isStateEmpty){
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT COUNT(*) " );
		sb.append( " FROM " ).append( "locationsearch" );
		sb.append( " WHERE " );
		sb.append( " ( ");
		sb.append( "locationsearch" ).append( "." ).append( "CITY" ).append( "=?" );
		sb.append( " AND " );
		if (!isStateEmpty){
			sb.append( "locationsearch" ).append( "." ).append( "STATE" ).append( "=?" );
		} else {
			sb.append( "locationsearch" ).append( "." ).append( "MARKET_ID" ).append( "=?" );
		}
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "COUNTRY" ).append( "=?" );
		sb.append( " )  " );
		String query = sb.toString();
		logger.debug( "getIsLocationSQL(), SQL={}", query );
		return query;
	}
	
	private static String getLocationByLatLonSQL(){
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT " ).append( "locationsearch" ).append( ".* FROM " ).append( "locationsearch" );
		sb.append( " WHERE " ).append( "locationsearch" ).append( "." ).append( "LATITUDE" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "LONGITUDE" ).append( "=?" );
		String query = sb.toString();
		logger.debug( "getLocationByLatLonSQL(), SQL={}", query );			
		return query;
	}

	/**
	 * Rows are sorted oldest first by LAST_MODIFIED.
	 */
	private static String getLocationByAddressSQL(){
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT " ).append( "locationsearch" ).append( ".* FROM " ).append( "locationsearch" );
		sb.append( " WHERE " ).append( "locationsearch" ).append( "." ).append( "CITY" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "STATE" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "COUNTRY" ).append( "=?" );
		sb.append( " ORDER BY " );
		sb.append( "LAST_MODIFIED" );
		sb.append( " ASC " );		
		String query = sb.toString();
		logger.debug( "getLocationByAddressSQL(), SQL={}", query );			
		return query;
	}	
	
	private static String getDeleteAllLocationSearchSQL(){
		StringBuilder sb = new StringBuilder();
		sb.append( "DELETE FROM " ).append( "locationsearch" );
		return sb.toString();
	}
	
	/**
	 * Sorts newest first; normalizeTableSize depends on this order to find the oldest rows at the
	 * end of the list.
	 */
	private static String getAllLocationSQL(){
		StringBuilder sb = new StringBuilder();
		sb.append( "SELECT " ).append( "locationsearch" ).append( ".* FROM " ).append( "locationsearch" );
		sb.append( " ORDER BY " );
		sb.append( "LAST_MODIFIED" );
		sb.append( " DESC " );
		String query = sb.toString();
		logger.debug( "getAllLocationSQL(), SQL={}", query );
		return query;
	}	
	
	/**
	 * Matches all five identifying columns, so the bind values must be in the order city, state,
	 * country, latitude, longitude.
	 */
	private static String getDeleteLocationSearchSQL(){
		StringBuilder sb = new StringBuilder();
		sb.append( "DELETE FROM " ).append( "locationsearch" );
		sb.append( " WHERE " ).append( "locationsearch" ).append( "." ).append( "CITY" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "STATE" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "COUNTRY" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "LATITUDE" ).append( "=?" );
		sb.append( " AND " ).append( "locationsearch" ).append( "." ).append( "LONGITUDE" ).append( "=?" );
		return sb.toString();
	}
	

	@Override
	public List<LocationSearch> getAllLocationSearch() throws SQLException
	{
		String query = SQL_ALL_LOCATION; 
		String[] values = {};	
		CursorInterface c = helper.rawQuery( query, values );
		List<LocationSearch> res = locationTable.mapRows( c );
		c.close();
		return res;
	}

	@Override
	public LocationSearch getLocationSearch( String city, String state, String country ) throws SQLException {
		String query = SQL_LOCATION_BY_ADDRESS;
		// Concatenating with "" turns a null argument into the text "null" rather than binding a
		// null.
		String[] values = new String[]{ city+"", state+"", country+"" }; 
		CursorInterface c = helper.rawQuery( query, values );
		// mapRow reads the row the cursor is on and does not move the cursor itself; it returns
		// null when the result is empty.
		LocationSearch locationSearch = locationTable.mapRow( c );
		c.close();
		return locationSearch;
	}

	@Override
	public LocationSearch getLocationSearch( double latitude, double longitude ) throws SQLException {
		String query = SQL_LOCATION_BY_LAT_LON;
		// Double-to-string conversion gives text such as "40.5", the same form LocationTable
		// writes on insert, so the equality match compares like text.
		String[] values = new String[]{ latitude + "", longitude + "" }; 
		CursorInterface c = helper.rawQuery( query, values );
		LocationSearch locationSearch = locationTable.mapRow( c );
		c.close();
		return locationSearch;
	}
	
	@Override
	public boolean insertLocationSearch( LocationSearch locationSearch ) throws SQLException {
		// Stamps the insertion time on the entity passed in; this stamp drives the newest-first
		// and oldest-first ordering.
		locationSearch.setLastModified( System.currentTimeMillis() );
		helper.executeSQL( locationTable.getInsertSQL(), locationTable.getInsertValues( locationSearch ), true );
		return true;
	}	
	
	@Override
	public boolean upsertLocationSearch( LocationSearch locationSearch ) throws SQLException {
		// An existing match is left untouched, not updated, and the method still reports true.
		if ( isLocationSearchExist( locationSearch ) ){
			return true;
		} else {
			return insertLocationSearch( locationSearch );
		}
	}
	
	@Override
	public boolean isLocationSearchExist( LocationSearch locationSearch ) throws SQLException {

		boolean isStateEmpty = TmUtil.isEmpty( locationSearch.getState() );
		
		logger.debug( "isLocationSearchExist,LocationSearch isStateEmpty={}", isStateEmpty );		
		
		SQL_LOCATION_EXIST = getIsLocationSQL( isStateEmpty );
		
		// The market id goes into the slot where the query expects MARKET_ID; for example, an
		// empty state with market id 42 binds {city, "42", country}.
		String stateOrMarketId = isStateEmpty ? (locationSearch.getMarketId()+"") : locationSearch.getState(); 		
		String[] values = new String[]{ locationSearch.getCity(), stateOrMarketId, locationSearch.getCountry() };
		
		CursorInterface c = helper.rawQuery( SQL_LOCATION_EXIST, values );
		int count = 0;
		// A null cursor is treated as no match.
		if ( c == null ){
			return false;
		}
		if( c.moveToFirst() ){
			count = c.getInt( 0 );
		}		
		c.close();
		return ( count > 0 );
	}

	@Override
	public void deleteAllLocationSearch() throws SQLException {
		helper.executeSQL( SQL_DELETE_ALL_LOCATION, null, true );		
	}
	
	/**
	 * Example: with 12 rows and a threshold of 10, the loop deletes list indexes 11 and 10, the
	 * two oldest, and keeps the 10 newest. At or below the threshold, nothing is deleted.
	 */
	@Override
	public boolean normalizeTableSize( int threshold ) throws SQLException {
		List<LocationSearch> allLocationSearch = getAllLocationSearch();
		if ( allLocationSearch.size() > threshold ){
			for( int i = allLocationSearch.size(); i > threshold; i-- ){
				deleteLocation( allLocationSearch.get( i-1 ) );
			}
		}
		return true;
	}
	
	
	@Override
	public boolean deleteLocation( LocationSearch locationSearch ) throws SQLException {

		// The values follow the placeholder order of SQL_DELETE_LOCATION.
		String[] values = new String[]{ locationSearch.getCity(), locationSearch.getState(), locationSearch.getCountry(), locationSearch.getLatitude()+"", locationSearch.getLongitude()+"" };
		helper.executeSQL( SQL_DELETE_LOCATION, values, true );
		
		return true;
	}

	@Override
	public void close() throws SQLException {

		// Closes the helper given to the constructor, which is not created by this class.
		helper.close();
	}
}
