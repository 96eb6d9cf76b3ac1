package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Artist;

/**
 * Tells whether the artist is among the favourites stored in the database.
 */
public class IsArtistFavoriteAction extends TmAppDataAction<Boolean> {
    private Artist artist;

    public IsArtistFavoriteAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().isArtistFavorite(artist, callback);
    }
}
