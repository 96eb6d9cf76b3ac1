/*
 * Parses a suggestion response shaped as response.docs, where the kind of each entry is inferred
 * from which id field it carries, not from a type field. parse walks the docs, and the static
 * parseSuggestion maps each one and builds a display subtitle from its supplemental fields.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.SearchSuggestion;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestionParserV2 extends DefaultJSONParser<List<SearchSuggestion>> {
    public SearchSuggestionParserV2() {
    }

    @Override
    protected List<SearchSuggestion> parse(final JSONObject jsonObject) throws ParseException {
        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
        JSONArray docs;
        try {
        	// Both 'response' and its 'docs' array are required; if either is missing, the
        	// JSONException becomes a ParseException.
        	final JSONObject response = jsonObject.getJSONObject("response");
            docs = response.getJSONArray("docs");
            for (int i = 0; i < docs.length(); i++) {
                final JSONObject suggestion = docs.optJSONObject(i);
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
	 * A non-empty VenueId takes precedence, so an entry carrying both ids is treated as a venue.
	 * An entry with neither id is still returned with only default fields, and parse adds it to
	 * the list.
	 */
	public static SearchSuggestion parseSuggestion(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        final SearchSuggestion searchSuggestion = new SearchSuggestion();
        final String venueId = jsonObject.optString("VenueId");
        final String artistId = jsonObject.optString("Id");

        // Subtitle shows supplemental info for the venue or artist
        if (!TmUtil.isEmpty(venueId)) {
            searchSuggestion.setSearchSuggestionType(SearchSuggestion.SearchSuggestionType.VENUE);
            searchSuggestion.setId(venueId);
            searchSuggestion.setName(jsonObject.optString("VenueName"));
            searchSuggestion.setSuggestionString(jsonObject.optString("AutocompleteHighlight"));
            final StringBuilder subTitle = new StringBuilder();
            // For CityState "X, Y" and UpcomingEvents "3" the subtitle is "(X, Y - 3 events)";
            // missing fields leave empty segments, giving "( -  events)".
            subTitle.append("(").append(jsonObject.optString("CityState"))
                    .append(" - ").append(jsonObject.optString("UpcomingEvents"))
                    .append(" events)");
            searchSuggestion.setSuggestSubtitleString(subTitle.toString());
        } else if (!TmUtil.isEmpty(artistId)) {
            searchSuggestion.setSearchSuggestionType(SearchSuggestion.SearchSuggestionType.ARTIST);
            searchSuggestion.setId(artistId);
            // The name is the first element of AttractionName; a missing or empty array throws,
            // and parse turns that into a ParseException that discards the whole list.
            searchSuggestion.setName(jsonObject.getJSONArray("AttractionName").get(0).toString());
            searchSuggestion.setSuggestionString(jsonObject.optString("AutocompleteHighlight"));
            final StringBuilder subTitle = new StringBuilder();
            // Artist subtitles combine the major genre, minor genre and event count, for example
            // "(G1 - G2 - 3 events)".
            subTitle.append("(").append(jsonObject.optString("MainMajorGenre"))
                    .append(" - ").append(jsonObject.optString("MainMinorGenre"))
                    .append(" - ").append(jsonObject.optString("UpcomingEvents"))
                    .append(" events)");
            searchSuggestion.setSuggestSubtitleString(subTitle.toString());
        }

        return searchSuggestion;
    }
}
