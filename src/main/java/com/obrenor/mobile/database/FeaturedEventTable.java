/*
 * Describes the featuredevents table, which links an event to a market along with a DELETED flag
 * and a LAST_MODIFIED time. It also builds the insert SQL, column-to-value maps and bind arrays
 * for that table. Inserts cover only the three INSERT_COLUMNS, while the content maps carry all
 * four columns.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.model.Event;

import java.util.HashMap;
import java.util.Map;

public class FeaturedEventTable extends DatabaseTable {
	/**
	 * This order sets both the insert column list and the order of every getInsertValues array.
	 */
	private static final String INSERT_COLUMNS[] = {"LAST_MODIFIED", "EVENT_ID",
		"MARKET_ID"};
	
	public FeaturedEventTable() {
		// EVENT_ID and MARKET_ID together form the key, so there is one row per event and market
		// pair.
		super("featuredevents", 4);
		this.setColumn(0, "EVENT_ID", "INTEGER", false);
		this.setColumn(1, "MARKET_ID", "INTEGER", false);
		this.setColumn(2, "DELETED", "INTEGER", false, "0");
		this.setColumn(3, "LAST_MODIFIED", "INTEGER", false);
		this.addForeignKey("EVENT_ID", "events", "_id");
		this.addForeignKey("MARKET_ID", "marketdownloads", "_id");
		String primaryFileds[] = new String[2];
		primaryFileds[0] = "EVENT_ID";
		primaryFileds[1] = "MARKET_ID";
		this.setPrimaryKeyFields(primaryFileds);
	}

	@Override
	public String getInsertSQL() {
		// Passes INSERT_COLUMNS to the superclass, the same order that the getInsertValues arrays
		// follow.
		return super.getInsertSQL(INSERT_COLUMNS);
	}

	@Override
	public String[] getInsertColumnNames() {
		return INSERT_COLUMNS;
	}
	
	@Override
	public Map<String,Object> getContentMap(Object object) {
		// The object must be an Event, or the cast throws ClassCastException.
		Event event = (Event) object;
		Map<String,Object> map = new HashMap<String,Object>(3);
		map.put("DELETED", event.isDeleted() ? "1" : "0");
		// LAST_MODIFIED holds the event's own value rather than text, unlike DELETED.
		map.put("LAST_MODIFIED", event.getLastModified());
		map.put("EVENT_ID", event.getId());
		map.put("MARKET_ID", event.getMarketId());
		return map;
	}
	
	public Map<String,Object> getContentMap(String eventId, String marketId) {
		Map<String,Object> map = new HashMap<String,Object>(3);
		map.put("DELETED", "0");
		// A newly featured pair gets the current time and DELETED "0".
		map.put("LAST_MODIFIED", System.currentTimeMillis());
		map.put("EVENT_ID", eventId);
		map.put("MARKET_ID", marketId);
		return map;
	}
	
	public String[] getInsertValues(Event event)
	{
		// build values in insert column order
		String[] allColumnLabel = INSERT_COLUMNS;
		// One value is produced per insert column. Any label not listed below is left as null.
		int count = allColumnLabel.length;

		String values[] = new String[count];
		// Example: lastModified 1000, id "7" and market "3" give {"1000", "7", "3"}, following the
		// order of INSERT_COLUMNS.
		for (int i = 0; i < allColumnLabel.length; i++)
		{
			if("EVENT_ID".equals(allColumnLabel[i]))
			{
				values[i] = event.getId();
			}
			else if("MARKET_ID".equals(allColumnLabel[i]))
			{
				values[i] = event.getMarketId();
			}
			else if("DELETED".equals(allColumnLabel[i]))
			{
				values[i] = Integer.toString(event.isDeleted() ? 1 : 0);
			}
			else if("LAST_MODIFIED".equals(allColumnLabel[i]))
			{
				values[i] = Long.toString(event.getLastModified());
			}
		}
		return values;
	}
	
	public String[] getInsertValues(String eventId, String marketId)
	{
		// build values in insert column order
		int count = INSERT_COLUMNS.length;

		String values[] = new String[count];
		for (int i = 0; i < INSERT_COLUMNS.length; i++)
		{
			if("EVENT_ID".equals(INSERT_COLUMNS[i]))
			{
				values[i] = eventId;
			}
			else if("MARKET_ID".equals(INSERT_COLUMNS[i]))
			{
				values[i] = marketId;
			}
			else if("DELETED".equals(INSERT_COLUMNS[i]))
			{
				values[i] = Integer.toString(0);
			}
			else if("LAST_MODIFIED".equals(INSERT_COLUMNS[i]))
			{
				// The time is read on each call, so the array records when it was built.
				values[i] = Long.toString(System.currentTimeMillis());
			}
		}
		return values;
	}

}
