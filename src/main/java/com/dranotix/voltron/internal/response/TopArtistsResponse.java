package com.dranotix.voltron.internal.response;

import java.util.List;

/**
 * One page of the user's top artists.
 */
public class TopArtistsResponse {
    public String href;
    public int limit;
    public String next;
    public String previous;
    public int total;
    public List<Artist> items;

    public static class Artist {
        public String name;
    }
}
