package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.setListFM.ArtistSetListFMData;

/**
 * Requests set list data for an artist identified only by name, passing the name and the inherited
 * callback to the data manager and returning its pending result.
 */
public class ArtistSetListsFMAction extends TmAppDataAction<ArtistSetListFMData> {

    private String artistName;

    public ArtistSetListsFMAction(String artistName) {
        this.artistName = artistName;
    }

    @Override
    protected PendingResult doRequest() throws DataOperationException {
        return getDataManager ().getArtistSetListsFM ( artistName, callback );
    }
}
