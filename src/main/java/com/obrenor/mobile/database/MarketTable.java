/*
 * Describes the marketdownloads table, which keeps one row per market id with its download time
 * and file timestamp. It maps cursor rows to Market objects and supplies insert, update and delete
 * SQL keyed on _id, along with value arrays whose order matches those statements.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Market;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketTable extends DatabaseTable
{
    private static Logger logger = LoggerFactory.getLogger( MarketTable.class );

    public MarketTable()
    {
        super( "marketdownloads", 3 );
        setColumn( 0, "_id", "INTEGER", false );
        setColumn( 1, "LAST_DOWNLOADED", "INTEGER", false );
        setColumn( 2, "FILE_TIMESTAMP", "INTEGER", false );
        setPrimaryKeyFields( new String[] { "_id" } );
    }

    /**
     * Read a single row from the cursor... does not iterate or test if there is no more data
     * @param cursor
     * @throws SQLException
     */
    public Market mapRow( CursorInterface cursor ) throws SQLException
    {
        if ( cursor == null || cursor.isResultEmpty() )
        {
            return null;
        }

        String[] cols = cursor.getColumnNames();
        Market mkt = new Market();
        for ( int i = 0; i < cols.length; i++ )
        {
            if ( "_id".equals( cols[ i ] ) )
                mkt.setId( cursor.getString( i ) );
            else if ( "LAST_DOWNLOADED".equals( cols[ i ] ) )
                mkt.setDownloadTime( cursor.getLong( i ) );
            else if ( "FILE_TIMESTAMP".equals( cols[ i ] ) )
                mkt.setFileTimestamp( cursor.getLong( i ) );
        }
        return mkt;
    }

    public List<Market> mapRows( CursorInterface cursor ) throws SQLException
    {
        List<Market> markets = new ArrayList<Market>();
        if ( cursor == null || cursor.isResultEmpty() )
        {
            return markets;
        }

        if ( cursor.moveToFirst() )
        {
            Market mktFirst = mapRow( cursor );
            markets.add( mktFirst );

            while( cursor.moveToNext() )
            {
                Market mkt = mapRow( cursor );
                markets.add( mkt );
            }
        }
        return markets;
    }
    
    public String[] getInsertValues(String marketId, long downloadTime, long fileTimestamp)
    {
        // The order follows the columns _id, LAST_DOWNLOADED and FILE_TIMESTAMP.
        return new String[] { marketId, Long.toString( downloadTime ), Long.toString( fileTimestamp ) };
    }

    @Override
    public String getUpdateSQL()
    {
        // Sets the two time columns and keys the row on _id.
        return getUpdateSQL( new String[] { "LAST_DOWNLOADED", "FILE_TIMESTAMP" },
                "_id" );
    }

    public static String[] getUpdateValues(String marketId, long downloadTime, long fileTime )
    {
        // The set values come first and the key last, matching getUpdateSQL; for example, ("7",
        // 1000, 900) gives {"1000", "900", "7"}.
        return new String[] { Long.toString( downloadTime ), Long.toString( fileTime ), marketId };
    }

    @Override
    public String getDeleteSQL()
    {
        // Deletes a single row matched by _id.
        return getDeleteRowSQL( new String[] { "_id" } );
    }

}
