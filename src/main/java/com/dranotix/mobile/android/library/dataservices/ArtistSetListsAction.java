package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.SetList;

import java.util.List;

/**
 * Requests the set lists of the given artist from the data manager, passing the stored Artist
 * object and the inherited callback and returning its pending result.
 */
public class ArtistSetListsAction extends TmAppDataAction<List<SetList>> {

    private Artist artist;

    public ArtistSetListsAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult doRequest() throws DataOperationException {
        return getDataManager ().getArtistSetLists ( artist, callback );
    }
}
