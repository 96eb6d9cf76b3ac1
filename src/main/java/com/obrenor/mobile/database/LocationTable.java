/*
 * Describes the locationsearch table schema and converts between its rows and LocationSearch
 * objects. The constructor declares seven columns, a foreign key from MARKET_ID to
 * marketdownloads._id and a primary key made of city, state and country. Reading walks a cursor
 * row by row and assigns each row to fields by column name. Writing produces string values in the
 * order of LOCATION_COLUMNS, the same list used to build the insert SQL, so the placeholders and
 * the values line up.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.LocationSearch;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationTable extends DatabaseTable
{

	
	/**
	 * This order sets both the insert column list and the order of the insert values; change the
	 * two together by editing only this array.
	 */
	static final String [] LOCATION_COLUMNS = new String[]{
		"CITY",
		"STATE",
		"COUNTRY",
		"LATITUDE",
		"LONGITUDE",
		"MARKET_ID",
		"LAST_MODIFIED"
	};
	
	public LocationTable ()
	{
		// The count of 7 matches the column indexes 0 to 6 set below.
		super( "locationsearch", 7 );
		setColumn( 0, "CITY", "TEXT", true );
		setColumn( 1, "STATE", "TEXT", true );
		setColumn( 2, "COUNTRY", "TEXT", true );
		setColumn( 3, "LATITUDE", "INTEGER", true  );
		setColumn( 4, "LONGITUDE", "INTEGER", true  );
		setColumn( 5, "MARKET_ID", "INTEGER", true );
		setColumn( 6, "LAST_MODIFIED", "INTEGER", false );
		addForeignKey( "MARKET_ID", "marketdownloads", "_id" );
		setPrimaryKeyFields( new String[]{ "CITY", "STATE", "COUNTRY" } );
	}
	
	
	public List<LocationSearch> mapRows( CursorInterface cursor )throws SQLException
	{	
		List<LocationSearch> locationList = new ArrayList<LocationSearch>();
		// A null or empty cursor gives an empty list, not null.
		if ( cursor == null || cursor.isResultEmpty() ){
			return locationList;
		}
		
		
		if( cursor.moveToFirst() ){
			LocationSearch locationFirst = mapRow( cursor );
			
			locationList.add( locationFirst );			
			while( cursor.moveToNext()  ){
				LocationSearch location = mapRow( cursor );
				locationList.add( location );
			}
		}
		return locationList;		
	}

	/**
	 * Any column not listed below throws SQLException, so queries handed to this method may select
	 * only these columns, plus _id. Coordinates and LAST_MODIFIED are read as text and then
	 * parsed.
	 */
	public LocationSearch mapRow( CursorInterface cursor ) throws SQLException
	{
		if ( cursor == null || cursor.isResultEmpty() ){
			return null;
		}
		
		String[] cols = cursor.getColumnNames();
		LocationSearch locationSearch = new LocationSearch();
		
		for ( int i = 0; i < cols.length; i++ )
		{
			if ( "_id".equals( cols[ i ] ) )
				locationSearch.setId( cursor.getString(i) );
			else if ( "CITY".equals( cols[ i ] ) )
				locationSearch.setCity( cursor.getString(i) );
			else if ( "STATE".equals( cols[ i ] ) )
				locationSearch.setState( cursor.getString(i) );
			else if ( "COUNTRY".equals( cols[ i ] ) )
				locationSearch.setCountry( cursor.getString(i) );
			else if ( "LATITUDE".equals( cols[ i ] ) )
				locationSearch.setLatitude( Double.parseDouble( cursor.getString(i) ) );
			else if ( "LONGITUDE".equals( cols[ i ] ) )
				locationSearch.setLongitude( Double.parseDouble( cursor.getString(i) ) );	
			else if ( "MARKET_ID".equals( cols[ i ] ) )
				locationSearch.setMarketId( cursor.getInt( i ) );
			else if ( "LAST_MODIFIED".equals( cols[ i ] ) )
				locationSearch.setLastModified( Long.parseLong( cursor.getString(i) ) );				
			else
				throw new SQLException( "location column <" + cols[ i ] + "> is not mapped to an attribute in the Location object" );
		}
		return locationSearch;
	}

	public String[] getInsertValues( AbstractEntity entity )
	{
		return getValues( LOCATION_COLUMNS, (LocationSearch)entity );
	}

	
	/**
	 * Each slot is filled by matching the column name; for LOCATION_COLUMNS, the result is the
	 * entity's values in that column order, with numbers rendered through toString.
	 */
	private static String[] getValues( String[] cols, LocationSearch locationSearch)
	{
		String[] values = new String[ cols.length ];
		for ( int i = 0; i < values.length; i++ )
		{
			if ( "_id".equals( cols[ i ] ) )
				values[ i ] = locationSearch.getId();
			
			if ( "CITY".equals( cols[ i ] ) )
				values[ i ] = locationSearch.getCity();
			else if ( "STATE".equals( cols[ i ] ) )
				values[ i ] = locationSearch.getState();
			else if ( "COUNTRY".equals( cols[ i ] ) )
				values[ i ] = locationSearch.getCountry();
			else if ( "LATITUDE".equals( cols[ i ] ) )
				values[ i ] = Double.toString( locationSearch.getLatitude() );
			else if ( "LONGITUDE".equals( cols[ i ] ) )
				values[ i ] = Double.toString( locationSearch.getLongitude() );
			else if ( "MARKET_ID".equals( cols[ i ] ) )
				values[ i ] = Integer.toString( locationSearch.getMarketId() );
			else if ( "LAST_MODIFIED".equals( cols[ i ] ) )
				values[ i ] = Long.toString( locationSearch.getLastModified() );			
		}
		return values;
	}
	
	@Override
	public String getInsertSQL()
	{
		return super.getInsertSQL( LOCATION_COLUMNS );
	}

}
