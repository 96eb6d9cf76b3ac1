/*
 * Builds the Search event of type Search. It records the search term, whether the term was
 * auto-selected or typed by the user, and the search location number. The term is also copied into
 * the Google.Category custom flag.
 */
package com.dranotix.android.shared.tracking;

import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

import java.util.Map;

public class SearchParams implements ParamProvider {
    private static final String SEARCH_TERM = "Search Term";
    private static final String SEARCH_TYPE = "Search Type";
    private static final String SEARCH_LOCATION = "Search Location";
    private static final String EVENT_NAME = "Search";
    private static final String AUTO_SELECTED = "Auto-selected";
    private static final String USER_SELECTED = "User Inputted";

    private final Map<String, String> params = new ArrayMap<>();
    private final Map<String, String> customFlags = new ArrayMap<>();

    /**
     * For example, ("rock", 2, false) gives Search Term "rock", Search Type "User Inputted" and
     * Search Location "2".
     */
    public SearchParams(String searchTerm, int searchLocation, boolean isAutoSelected) {
        String searchType = isAutoSelected ? AUTO_SELECTED : USER_SELECTED;
        params.put(SEARCH_TERM, searchTerm);
        params.put(SEARCH_TYPE, searchType);
        params.put(SEARCH_LOCATION, String.valueOf(searchLocation));

        customFlags.put("Google.Category", searchTerm);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Search;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
