package com.dranotix.voltron.datamodel.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging parameters of a top artists or tracks request.
 */
public class TopArtistsOrTracksQuery {

    private static final String LIMIT = "limit";
    private static final String OFFSET = "offset";

    private final Map<String, String> map = new HashMap<>();

    public void setPageLimit(int limit) {
        map.put(LIMIT, String.valueOf(limit));
    }

    public void setOffset(int offset) {
        map.put(OFFSET, String.valueOf(offset));
    }

    /**
     * @return a copy of the parameters set so far.
     */
    public Map<String, String> getMap() {
        return new HashMap<>(map);
    }
}
