/*
 * Reads the boxes with org.json after DefaultJSONParser has turned the body into an object,
 * building one BoundingBox per array entry. The result is a BoundingBoxList, a list that can also
 * carry a Last-Modified value; parse leaves that value null.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.LastModifiedHeaderInformer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the bounding-boxes file of the preference bucket:
 * {"boundingboxes":[{"id":"1","market_id":27,"city":"Auckland","southeast_latitude":-37.1,
 * "southeast_longitude":175.3,"northwest_latitude":-36.6,"northwest_longitude":174.4}, ...]}.
 * The list it returns takes the Last-Modified header of the response.
 */
public class BoundingBoxesParser extends DefaultJSONParser<BoundingBoxesParser.BoundingBoxList> {

	@Override
	protected BoundingBoxList parse(JSONObject json) throws ParseException {
		BoundingBoxList boxes = new BoundingBoxList();
		// "bounding_boxes" is accepted as the array name too; with neither key, or with an empty
		// body, the result is an empty list rather than an error.
		JSONArray array = json.optJSONArray("boundingboxes");
		if (array == null)
			array = json.optJSONArray("bounding_boxes");
		if (array == null)
			return boxes;
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				BoundingBox box = new BoundingBox();
				box.setId(item.optString("id", null));
				// market_id and the four corners are read with getInt and getDouble, so an entry
				// missing one of them, or holding a non-number, throws and fails the whole parse;
				// a missing id or city becomes null instead.
				box.setMarketId(item.getInt("market_id"));
				box.setCity(item.optString("city", null));
				box.setSouthEastLatitude(item.getDouble("southeast_latitude"));
				box.setSouthEastLongitude(item.getDouble("southeast_longitude"));
				box.setNorthWestLatitude(item.getDouble("northwest_latitude"));
				box.setNorthWestLongitude(item.getDouble("northwest_longitude"));
				boxes.add(box);
			}
		} catch (JSONException e) {
			throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage(), e);
		}
		return boxes;
	}

	/** The parsed boxes, with the Last-Modified value of the response that carried them. */
	public static class BoundingBoxList extends ArrayList<BoundingBox> implements LastModifiedHeaderInformer {

		private static final long serialVersionUID = 1L;
		private String lastModified;

		@Override
		public String getLastModified() {
			return lastModified;
		}

		@Override
		public void setLastModified(String lastModified) {
			this.lastModified = lastModified;
		}
	}
}
