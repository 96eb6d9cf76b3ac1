package com.obrenor.mobile.database;

import com.obrenor.app.model.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Links events to their categories (categories._id to events._id).
 */
public class CategoryEventTable extends DatabaseTable {

    private static final String[] INSERT_COLUMNS = {"CATEGORY_ID", "EVENT_ID"};

    public CategoryEventTable() {
        super("categoryevent", 2);
        setColumn(0, "CATEGORY_ID", "INTEGER", false);
        setColumn(1, "EVENT_ID", "INTEGER", false);
        setPrimaryKeyFields(new String[]{"CATEGORY_ID", "EVENT_ID"});
        addForeignKey("CATEGORY_ID", "categories", "_id");
        addForeignKey("EVENT_ID", "events", "_id");
        addColumnIndex("index_categoryevent_event_id", "EVENT_ID", Sort.ASC);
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

    /** Values for getInsertSQL: the category id, then the event id. */
    public String[] getUpsertValues(Event event, String categoryId) {
        return new String[]{categoryId, event.getId()};
    }

    public Map<String, Object> getContentMap(int categoryId, Event event) {
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("CATEGORY_ID", categoryId);
        map.put("EVENT_ID", event.getId());
        return map;
    }
}
