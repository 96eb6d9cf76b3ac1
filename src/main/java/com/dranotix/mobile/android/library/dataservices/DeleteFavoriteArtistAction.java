package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Artist;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Removes the artist from the favourites in the database; the result tells whether it was removed.
 */
public class DeleteFavoriteArtistAction extends TmAppDataAction<Boolean> {
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private Artist artist;

    public DeleteFavoriteArtistAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().deleteFavoriteArtist(id, artist, callback);
    }
}
