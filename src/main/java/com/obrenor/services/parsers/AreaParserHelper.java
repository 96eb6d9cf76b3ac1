/*
 * Reads a JSON array of area objects from a Jackson stream into either a list or a map keyed by
 * area id. Both collection methods call parseArea for each element. Unlike the area-group loop,
 * they step off START_ARRAY themselves and then advance once after every element, so the parser
 * must sit on START_ARRAY when they are called.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Area;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaParserHelper {

    public static List<Area> parseAreasList(JsonParser parser) throws ParseException, IOException {
        List<Area> areas = new ArrayList<Area>();
        // Moves from START_ARRAY to the first element's START_OBJECT, or straight to END_ARRAY for
        // an empty array, which yields an empty list.
        parser.nextToken();
        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {
            Area area = parseArea(parser);
            // parseArea returns with the parser on the element's END_OBJECT; this step reaches the
            // next START_OBJECT or the closing END_ARRAY that the loop tests.
            parser.nextToken();
            areas.add(area);
        }
        return areas;
    }
    
    public static Map<String, Area> parseAreasMap(JsonParser parser) throws ParseException, IOException {
        Map<String, Area> areas = new HashMap<String, Area>();
        parser.nextToken();
        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {
            Area area = parseArea(parser);
            parser.nextToken();
            // Areas with a duplicate id overwrite earlier ones, so only the last area with a given
            // id is kept.
            areas.put(area.getId(), area);
        }
        return areas;
    }
    
    public static Area parseArea(JsonParser parser) throws ParseException, IOException {
        Area area = new Area();

        // Only "id" and "description" are read; any other value, including nested objects or
        // arrays, is passed over by skipChildren.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(fieldName)) {
                area.setId(parser.getText());
            } else if ("description".equals(fieldName)) {
                area.setDescription(parser.getText());
            } else {
                parser.skipChildren();
            }
        }

        return area;
    }
}
