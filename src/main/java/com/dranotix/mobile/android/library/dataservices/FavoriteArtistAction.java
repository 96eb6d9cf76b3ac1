package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Market;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

/**
 * Loads the favourite artists from the database into a market's artist list. With similar set,
 * the favourites together with their similar artists are asked for instead: fetchSimilarArtists
 * filters on similar artists and fetchVenues refreshes the list.
 */
public class FavoriteArtistAction extends TmAppDataAction<Market> {
    private boolean similar;
    private boolean fetchSimilarArtists;
    private boolean fetchVenues;

    public FavoriteArtistAction(boolean similar, boolean fetchSimilarArtists, boolean fetchVenues) {
        this.similar = similar;
        this.fetchSimilarArtists = fetchSimilarArtists;
        this.fetchVenues = fetchVenues;
    }

    @Override
    protected PendingResult<Market> doRequest() throws DataOperationException {
        if (similar) {
            String id = UserPreference.getInstallationId(SharedToolkit.getApplicationContext());
            return getDataManager().getFavoriteSimilarArtistsMap(id, fetchSimilarArtists, fetchVenues, callback);
        }
        return getDataManager().getFavoriteArtistsMap(callback);
    }
}
