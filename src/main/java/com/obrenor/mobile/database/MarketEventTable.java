/*
 * Describes the marketevent link table, which pairs event ids with market ids under a composite
 * primary key and foreign keys to events and marketdownloads. It turns an Event into
 * ContentValues, a plain map or an insert value array, and reads cursors back into a set of event
 * ids.
 */
package com.obrenor.mobile.database;

import android.content.ContentValues;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Event;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MarketEventTable extends DatabaseTable
{
	
    public MarketEventTable()
    {
        super( "marketevent", 2 );
        setColumn( 0, "EVENT_ID", "INTEGER", false );
        setColumn( 1, "MARKET_ID", "INTEGER", false );
        setPrimaryKeyFields( new String[] { "EVENT_ID", "MARKET_ID" } );
        addForeignKey( "EVENT_ID", "events", "_id" );
        addForeignKey( "MARKET_ID", "marketdownloads", "_id" );
    }

    /**
     * returns a ContentValues object for the market event table
     * 
     * @param o
     *            need to be type of Event
     */
    @Override
    public ContentValues getContentValues(Object o)
    {
        // The argument is cast directly, so anything other than an Event throws
        // ClassCastException.
        Event e = (Event) o;
        ContentValues cv = new ContentValues( 2 );
        cv.put( "MARKET_ID", e.getMarketId() );
        cv.put( "EVENT_ID", e.getId() );
        return cv;
    }
    
    public String[] getInsertValues( Event event )
	{
		// The values follow the inherited insert column order, so they match getInsertSQL without
		// depending on the order of the setColumn calls.
		String[] cols = getInsertColumnNames();
		String[] values = new String[ cols.length ];
		for ( int i = 0; i < cols.length; i++ )
		{
			if ( "MARKET_ID".equals( cols[ i ] ) )
				values[ i ] = event.getMarketId();
			else if ( "EVENT_ID".equals( cols[ i ] ) )
				values[ i ] = event.getId();
		}
		return values;
	}
    
    @Override
    public Map getContentMap(Object o)
    {
        Event e = (Event) o;
        Map m = new HashMap(2);
        m.put( "MARKET_ID", e.getMarketId() );
        m.put( "EVENT_ID", e.getId() );
        return m;
    }

    /**
     * Maps to cursor to a set of event IDs, exclusively.
     * 
     * @param cursor
     * @return set of event IDs, zero length if none
     * @throws SQLException
     */
    public Set<String> mapRows( CursorInterface cursor ) throws SQLException
    {
        Set<String> eventIds = new HashSet<String>();
        if ( cursor != null && !cursor.isResultEmpty() )
        {
            if ( cursor.moveToFirst() )
            {
                String evtId = mapRow( cursor );
                eventIds.add( evtId );
                
                while( cursor.moveToNext() )
                {
                    evtId = mapRow( cursor );
                    eventIds.add( evtId );
                }
            }
        }
        return eventIds;
    }

    
    
    public String mapRow( CursorInterface cursor ) throws SQLException
    {
        if ( cursor == null || cursor.isResultEmpty() )
        {
            return null;
        }
        
        // Only the first selected column is checked, so a query must select EVENT_ID first; any
        // other first column gives null.
        String colName = cursor.getColumnNames()[ 0 ];
        if ( "EVENT_ID".equals( colName ) )
        {
            return cursor.getString( 0 );
        }
        return null;
    }
}
