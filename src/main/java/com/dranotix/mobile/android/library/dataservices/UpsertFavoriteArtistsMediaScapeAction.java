/*
 * Upserts favorite artists given only by name, under this installation's id, and returns the
 * resulting Artist list through the shared callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

import java.util.List;

public class UpsertFavoriteArtistsMediaScapeAction extends TmAppDataAction<List<Artist>> {
    /**
     * The installation id is read when the action is constructed, not when doRequest runs.
     */
    private String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
    private List<String> artistNames;

    public UpsertFavoriteArtistsMediaScapeAction(List<String> artists) {
        this.artistNames = artists;
    }

    @Override
    protected PendingResult<List<Artist>> doRequest() throws DataOperationException {
        return getDataManager().upsertFavoriteArtistsMediaScape(id, artistNames, callback);
    }
}
