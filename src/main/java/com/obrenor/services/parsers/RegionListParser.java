/*
 * Streams a response object and returns the State list found under "regions", or null if that key
 * never appears. parseRegionList walks the array and parseRegion reads each element's name, id and
 * abbrev into a State. Both loops also stop when input runs out, because a truncated stream never
 * yields the closing token they wait for.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegionListParser extends JacksonByteParser<List<State>> {


    @Override
    public List<State> parse(JsonParser parser) throws ParseException {
        // Stays null when "regions" is absent, which callers see as different from an empty list.
        List<State> regions = null;

        try {
            parser.nextToken();

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();
                parser.nextToken();

                // At end of input nextToken returns null, never END_OBJECT, so without this check
                // the loop would spin forever on a truncated body.
                if (key == null && parser.getText() == null) {
                    // end of input
                    break;
                }

                if ("regions"  .equals(key)) {
                    regions = parseRegionList(parser);
                } else {
                    parser.skipChildren();
                }

            }

        } catch (JsonParseException e){
            throw new ParseException("JsonParseException:" + e.getMessage());
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }

        return regions;
    }


    private List<State> parseRegionList(JsonParser parser) throws IOException {
        List<State> regions = new ArrayList<State>();
        // Moves from START_ARRAY onto the first element, or onto END_ARRAY for an empty list.
        parser.nextToken();

        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {
            State oneRegion = parseRegion(parser);
            // The advance comes after parseRegion, which ends on the element's END_OBJECT, so the
            // loop test sees either the next element or END_ARRAY.
            parser.nextToken();
            regions.add(oneRegion);

            // If input ends inside the array, the current token is null and the loop stops,
            // keeping the regions read so far.
            if (parser.getCurrentToken() == null && parser.getText() == null) {
                break;
            }
        }
        return regions;
    }


    private State parseRegion(JsonParser parser) throws IOException {

        State state = new State();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            parser.nextToken();

            // Same end-of-input guard as in parse, applied within one region object.
            if (key == null && parser.getText() == null) {
                // end of input
                break;
            }

            if ("name"	.equals(key)) {
                state.setStateName(parser.getText());
            } else if ("id"	.equals(key)) {
                state.setId(parser.getText());
            } else if ("abbrev"		.equals(key)) {
                state.setAbbrev(parser.getText());
            } else{
                parser.skipChildren();
            }

        }

        return state;
    }
}
