/*
 * Turns a view-from-seat response into VenueViewDetails. When a place_view object is present, its
 * images are collected into a map keyed by height and width. Its id, section name and row name go
 * into a generic map that becomes the place view, while the row_from and row_to names are set
 * directly. Absent names become empty strings through parsedStringValue. Without place_view, an
 * empty VenueViewDetails is returned.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.resale.VenueViewDetails;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VenueViewImageParser extends DefaultJSONParser<VenueViewDetails> {

    private static final Logger LOGGER = LoggerFactory.getLogger(VenueViewImageParser.class);

    @Override
    protected VenueViewDetails parse(JSONObject jsonObject) throws ParseException {
        VenueViewDetails venueViewDetails = new VenueViewDetails();

        HashMap<String, Object> placeViewHashMap = new HashMap<String, Object>();
        JSONObject placeViewJsonObject = jsonObject.optJSONObject("place_view");
        if (placeViewJsonObject != null) {
            if (placeViewJsonObject.has("images") && ! placeViewJsonObject.isNull("images")) {
                JSONArray imagesJSONArray = placeViewJsonObject.optJSONArray("images");
                HashMap<String, String> imagesHashMaps = new HashMap<String, String>();
                for (int i = 0; i < imagesJSONArray.length(); i++) {
                    JSONObject venueViewImageObject = imagesJSONArray.optJSONObject(i);
                    // For example, height 480 and width 640 give the key "480x640". A missing
                    // dimension becomes 0 through optInt, and images of the same size overwrite
                    // earlier entries.
                    String hxwString = venueViewImageObject.optInt("height") + "x" + venueViewImageObject.optInt("width");
                    imagesHashMaps.put(hxwString, venueViewImageObject.optString("location"));
                }
                // The images key is added only when the array exists and is not JSON null, so
                // readers of the map must allow it to be absent.
                placeViewHashMap.put("images", imagesHashMaps);
            }
            placeViewHashMap.put("id", placeViewJsonObject.optString("id"));
            placeViewHashMap.put("section", parsedStringValue(
                    placeViewJsonObject.optJSONObject("section"),
                    "name"));
            placeViewHashMap.put("row", parsedStringValue(
                    placeViewJsonObject.optJSONObject("row"),
                    "name"));

            venueViewDetails.setPlaceView(placeViewHashMap);
            venueViewDetails.setRowFrom(parsedStringValue(
                    placeViewJsonObject.optJSONObject("row_from"),
                    "name"));
            venueViewDetails.setRowTo(parsedStringValue(
                    placeViewJsonObject.optJSONObject("row_to"),
                    "name"));
        }

        return venueViewDetails;
    }

    /**
     * Returns an empty string when the object is null, or when the key is missing or JSON null;
     * otherwise returns optString of the value.
     */
    private String parsedStringValue(JSONObject jsonObject, String jsonKey) {
        String output = "";
        if (jsonObject != null && jsonObject.has(jsonKey)
                && ! jsonObject.isNull(jsonKey)) {

            output = jsonObject.optString(jsonKey);
        }
        return output;
    }

}
