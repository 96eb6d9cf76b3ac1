package com.obrenor.mobile.database;

/**
 * Links venues to the markets they belong to (marketdownloads._id to venues._id).
 */
public class MarketVenueTable extends DatabaseTable {

    public MarketVenueTable() {
        super("marketvenue", 2);
        setColumn(0, "MARKET_ID", "INTEGER", false);
        setColumn(1, "VENUE_ID", "INTEGER", false);
        setPrimaryKeyFields(new String[]{"MARKET_ID", "VENUE_ID"});
        addForeignKey("MARKET_ID", "marketdownloads", "_id");
        addForeignKey("VENUE_ID", "venues", "_id");
    }
}
