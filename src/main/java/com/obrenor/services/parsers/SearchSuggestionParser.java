/*
 * Turns a search-suggestion response into a list of SearchSuggestion objects, one per object in
 * its 'search_suggestions' array; parse does the iteration and the static parseSuggestion maps
 * each entry.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestionParser extends DefaultJSONParser<List<SearchSuggestion>> {
    public SearchSuggestionParser() {
    }

    @Override
    protected List<SearchSuggestion> parse(final JSONObject jsonObject) throws ParseException {
        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
        JSONArray array;
        try {
            // getJSONArray throws when the array is missing, and that becomes a ParseException; an
            // empty array yields an empty list.
            array = jsonObject.getJSONArray("search_suggestions");
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and parseSuggestion
                // then returns null, so such entries are skipped.
                final JSONObject suggestion = array.optJSONObject(i);
                final SearchSuggestion searchSuggestion = parseSuggestion(suggestion);
                if (searchSuggestion != null) {
                    suggestions.add(searchSuggestion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
        return suggestions;
    }

    /**
     * Matches the type case-insensitively: 'venue' reads the venue id and name, and 'artist' reads
     * the attraction id and name. Any other or missing type leaves type, id and name unset but
     * still returns a suggestion with its 'suggestion' text.
     */
    public static SearchSuggestion parseSuggestion(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        final SearchSuggestion searchSuggestion = new SearchSuggestion();
        final String type = jsonObject.optString("type");

        if (type != null && type.equalsIgnoreCase("VENUE")) {
            searchSuggestion.setSearchSuggestionType(SearchSuggestion.SearchSuggestionType.VENUE);
            searchSuggestion.setId(jsonObject.optString("venue_id"));
            searchSuggestion.setName(jsonObject.optString("venue_name"));
        } else if (type != null && type.equalsIgnoreCase("ARTIST")) {
            searchSuggestion.setSearchSuggestionType(SearchSuggestion.SearchSuggestionType.ARTIST);
            searchSuggestion.setId(jsonObject.optString("attraction_id"));
            searchSuggestion.setName(jsonObject.optString("attraction_name"));
        }

        searchSuggestion.setSuggestionString(jsonObject.optString("suggestion"));

        return searchSuggestion;
    }
}
