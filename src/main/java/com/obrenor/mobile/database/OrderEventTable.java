package com.obrenor.mobile.database;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;

import java.util.HashMap;
import java.util.Map;

/**
 * Links orders to the events they hold tickets for (orders._id to events._id).
 */
public class OrderEventTable extends DatabaseTable {

    /** Insert order: the event id, then the order id. */
    private static final String[] INSERT_COLUMNS = {"EVENT_ID", "ORDER_ID"};

    public OrderEventTable() {
        super("orderevent", 2);
        setColumn(0, "EVENT_ID", "INTEGER", false);
        setColumn(1, "ORDER_ID", "TEXT(25)", false);
        setPrimaryKeyFields(new String[]{"EVENT_ID", "ORDER_ID"});
        addForeignKey("EVENT_ID", "events", "_id");
        addForeignKey("ORDER_ID", "orders", "_id");
        addColumnIndex("index_orderevent_order_id", "ORDER_ID", Sort.ASC);
    }

    /** A link that exists already is replaced, so inserting it again is harmless. */
    @Override
    public String getInsertSQL() {
        return super.getReplaceSQL(INSERT_COLUMNS);
    }

    @Override
    public String[] getInsertColumnNames() {
        return INSERT_COLUMNS;
    }

    public String[] getInsertValues(Order order, Event event) {
        return new String[]{event.getId(), order.getId()};
    }

    public Map<String, Object> getContentMap(Order order, Event event) {
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("EVENT_ID", event.getId());
        map.put("ORDER_ID", order.getId());
        return map;
    }
}
