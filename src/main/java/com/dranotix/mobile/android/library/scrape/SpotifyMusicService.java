/*
 * Collects the names of the user's top artists through the voltron Spotify client. It requests
 * pages of 20 and advances the offset until a response fails or reports no next page.
 * isMediaOutDated always returns false.
 */
package com.dranotix.mobile.android.library.scrape;

import android.app.Application;

import com.dranotix.common.TmUtil;
import com.dranotix.voltron.ResponseHolder;
import com.dranotix.voltron.Spotify;
import com.dranotix.voltron.datamodel.ArtistData;
import com.dranotix.voltron.datamodel.PaginationData;
import com.dranotix.voltron.datamodel.query.TopArtistsOrTracksQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpotifyMusicService implements ScrapeConfiguration {


    private Application appContext;
    private Set<String> artistNames = null;

    public SpotifyMusicService(Application appContext) {

        this.appContext = appContext;
    }

    @Override
    public boolean isMediaOutDated() {
        return false;
    }

    @Override
    public List<String> scanArtists() {

        artistNames = new HashSet<>();
        int offset = 0;
        int numRecordsPerResponse = 20;
        TopArtistsOrTracksQuery topArtistsOrTracksQuery = new TopArtistsOrTracksQuery();
        topArtistsOrTracksQuery.setPageLimit(numRecordsPerResponse);

        ResponseHolder<PaginationData<ArtistData>> response;
        do {

            response = Spotify.getInstance().getTopArtists(topArtistsOrTracksQuery.getMap()).execute();
            extractArtists(response);
            // If the third page has no next(), requests go out at offsets 0, 20 and 40 and the
            // loop stops; the offset set after the last request is never sent.
            offset += numRecordsPerResponse;
            topArtistsOrTracksQuery.setOffset(offset);

        } while (response.hasSucceeded() && response.getSuccessResponse().next() != null);

        // No names, including when the first request fails, gives null.
        if (TmUtil.isEmpty(artistNames)) {
            return null;
        }
        return new ArrayList<>(artistNames);


    }

    private void extractArtists(ResponseHolder<PaginationData<ArtistData>> response) {
        // Failed responses add nothing; the set collapses artists that appear on more than one
        // page.
        if (response.hasSucceeded()) {

            for (ArtistData artist : (List<ArtistData>) response.getSuccessResponse().items()) {
                artistNames.add((artist.name()));
            }

        }

    }


    @Override
    public void clean() {
        this.appContext = null;
    }
}
