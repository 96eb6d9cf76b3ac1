package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Artist;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Stores the artist as a favourite in the database; the result tells whether it was stored.
 */
public class UpsertFavoriteArtistAction extends TmAppDataAction<Boolean> {
    /** Read when the action is created, like the other favourite actions. */
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private Artist artist;

    public UpsertFavoriteArtistAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().upsertFavoriteArtist(id, artist, callback);
    }
}
