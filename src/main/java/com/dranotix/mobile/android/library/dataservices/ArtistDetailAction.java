package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Artist;

/**
 * Loads the details of one artist: the cached copy first, then the web service.
 */
public class ArtistDetailAction extends TmAppDataAction<Artist> {
    private Artist artist;

    public ArtistDetailAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult<Artist> doRequest() throws DataOperationException {
        return getDataManager().getArtistDetails(artist, getMember(), callback);
    }
}
