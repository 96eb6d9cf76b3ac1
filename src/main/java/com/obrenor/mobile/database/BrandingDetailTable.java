/*
 * Maps the brandingdetail table to BrandingDetail objects. The table holds one row per event, with
 * EVENT_ID as both primary key and foreign key to events. getReplaceSQL and getUpsertValues share
 * UPSERT_COLUMNS, so placeholders and values line up, and the event id is passed in separately
 * rather than read from the object. mapRow fills the object by column name, and
 * getDeleteByEventIdSQL builds a delete keyed on EVENT_ID.
 */
package com.obrenor.mobile.database;

import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.BrandingDetail;

import java.sql.SQLException;

public class BrandingDetailTable extends DatabaseTable {

	/**
	 * Lists all nine columns. The replace SQL and the upsert values both follow this order.
	 */
	private static String[] UPSERT_COLUMNS = { 
		"EVENT_ID",
		"TAP_ID",
		"LABEL_COLOR_RED",
		"LABEL_COLOR_BLUE",
		"LABEL_COLOR_GREEN",
		"BANNER_IMAGE_URL",
		"SPONSOR_IMAGE_URL",
		"TERMS_TITLE",
		"TERMS_TEXT"
	};

    public BrandingDetailTable() {
    	
    	// The count 9 must equal the setColumn calls below, which use indexes 0 to 8. The table
    	// has no generated _id column.
    	super("brandingdetail", 9);
    	
    	setColumn(0, "EVENT_ID",          "INTEGER",  false);
    	setColumn(1, "TAP_ID",            "TEXT(25)", false);
    	setColumn(2, "LABEL_COLOR_RED",   "INTEGER",  true);
    	setColumn(3, "LABEL_COLOR_BLUE",  "INTEGER",  true);
    	setColumn(4, "LABEL_COLOR_GREEN", "INTEGER",  true);
    	setColumn(5, "BANNER_IMAGE_URL",  "TEXT",     true);
    	setColumn(6, "SPONSOR_IMAGE_URL", "TEXT",     true);
    	setColumn(7, "TERMS_TITLE",       "TEXT",     true);
    	setColumn(8, "TERMS_TEXT",        "TEXT",     true);
    	
    	setPrimaryKeyFields(new String[]{"EVENT_ID"});
    	
		addForeignKey("EVENT_ID",          "events",          "_id");	
    }
    
    public String getReplaceSQL() {
    	return super.getReplaceSQL(UPSERT_COLUMNS);
    }
    
	/**
	 * Matches columns by name, so the stored order (red, blue, green) does not matter. EVENT_ID is
	 * skipped, so the result does not record its event. Any other unknown name throws, and its
	 * message reads that column as an int. A null or empty cursor gives null.
	 */
	public BrandingDetail mapRow(CursorInterface ci) throws SQLException {
		
		BrandingDetail bd = null;
		
		if (ci != null && !ci.isResultEmpty()) {
			
			String columns[] = ci.getColumnNames();
			
			bd = new BrandingDetail();
			
			for (int i=0; i < columns.length; i++) {
				
				if ("EVENT_ID".equals(columns[i])) {
					continue;
				} else if ("TAP_ID".equals(columns[i])) {
					bd.setEventTapId(ci.getString(i));
				} else if ("LABEL_COLOR_RED".equals(columns[i])) {
					bd.setRed(ci.getInt(i));
				} else if ("LABEL_COLOR_GREEN".equals(columns[i])) {
					bd.setGreen(ci.getInt(i));
				} else if ("LABEL_COLOR_BLUE".equals(columns[i])) {
					bd.setBlue(ci.getInt(i));
				} else if ("BANNER_IMAGE_URL".equals(columns[i])) {
					bd.setBannerTopImgUrl(ci.getString(i));
				} else if ("SPONSOR_IMAGE_URL".equals(columns[i])) {
					bd.setBannerBottomImgUrl(ci.getString(i));
				} else if ("TERMS_TITLE".equals(columns[i])) {
					bd.setTermsTitle(ci.getString(i));
				} else if ("TERMS_TEXT".equals(columns[i])) {
					bd.setTermsDescription(ci.getString(i));
				} else {
					throw new SQLException ("Unknown BrandingDetail column: "+columns[i] + " value:" + ci.getInt(i));
				}
			
			}
		}
		return bd;
	}	
	
    private static String[] getUpsertValues(String[] columns, BrandingDetail object, String eventId) {

        // eventId goes wherever EVENT_ID appears, which is first in UPSERT_COLUMNS. Colours become
        // decimal strings, e.g. 255 becomes "255". A column not handled here stays null.
        String values[] = new String[columns.length];
        
        for (int i=0; i < values.length; i++) {
            if ("EVENT_ID".equals(columns[i])) {
                values[i] = eventId;
            } else if ("TAP_ID".equals(columns[i])) {
                values[i] = object.getEventTapId();
            } else if ("LABEL_COLOR_RED".equals(columns[i])) {
                values[i] = Integer.toString(object.getRed());
            } else if ("LABEL_COLOR_GREEN".equals(columns[i])) {
                values[i] = Integer.toString(object.getGreen());
            } else if ("LABEL_COLOR_BLUE".equals(columns[i])) {
                values[i] = Integer.toString(object.getBlue());
            } else if ("BANNER_IMAGE_URL".equals(columns[i])) {
                values[i] = object.getBannerTopImgUrl();
            } else if ("SPONSOR_IMAGE_URL".equals(columns[i])) {
                values[i] = object.getBannerBottomImgUrl();
            } else if ("TERMS_TITLE".equals(columns[i])) {
                values[i] = object.getTermsTitle();
            } else if ("TERMS_TEXT".equals(columns[i])) {
                values[i] = object.getTermsDescription();
            } 
        }
        
        return values;
    }

    /**
     * Callers must pass the owning event's id, because BrandingDetail values alone never fill
     * EVENT_ID.
     */
    public String[] getUpsertValues(BrandingDetail obj, String eventId) {
        return getUpsertValues(UPSERT_COLUMNS, obj, eventId);
    }	
    
    public String getDeleteByEventIdSQL() {
    	// EVENT_ID is the only key column given, so the delete can remove at most the one branding
    	// row of that event.
    	return super.getDeleteRowSQL(new String[]{"EVENT_ID"});
    }
}
