/*
 * Fetches the biography for the artist whose id is given, sending it with the inherited member and
 * callback to the data manager and returning its pending result.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.PendingResult;

public class ArtistBioAction extends TmAppDataAction<ArtistBio> {

    private String id;
    public ArtistBioAction(String id) {
        this.id = id;
    }

    @Override
    protected PendingResult<ArtistBio> doRequest() throws DataOperationException {
        return getDataManager ().getArtistBio ( id, getMember(), callback );
    }
}
