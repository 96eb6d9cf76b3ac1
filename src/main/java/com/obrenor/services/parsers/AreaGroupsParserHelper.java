/*
 * Parses a JSON array of area-group objects from a Jackson token stream into a map keyed by each
 * group's label. parseAreaGroups walks the array elements and hands each object to parseAreaGroup.
 * parseAreaGroup keeps the label and passes the "areas" array to AreaParserHelper.parseAreasMap.
 * The parser must be positioned on the array's START_ARRAY token before the call.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.AreaGroup;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AreaGroupsParserHelper {

    public static Map<String, AreaGroup> parseAreaGroups(JsonParser parser) throws IOException, ParseException {
        Map<String, AreaGroup> areaGroups = new HashMap<String, AreaGroup>();
        // Each step lands on the START_OBJECT of the next group, or on END_ARRAY when the array is
        // done; an empty array gives an empty map. A group whose label repeats an earlier one
        // replaces it in the map.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            AreaGroup group = parseAreaGroup(parser);
            areaGroups.put(group.getLabel(), group);
        }
        return areaGroups;
    }
    
    public static AreaGroup parseAreaGroup(JsonParser parser) throws ParseException, IOException {
        AreaGroup group = new AreaGroup();
        
        // The loop stops on this object's END_OBJECT, so the caller's next nextToken moves to the
        // following element.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            
            if ("label".equals(fieldName)) {
                group.setLabel(parser.getText());
            } else if ("areas".equals(fieldName)) {
                group.setAreas(AreaParserHelper.parseAreasMap(parser));
            } else {
                parser.skipChildren();
            }
        }
        
        return group;
    }
}
