package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * Requests the artists filed under one index letter, handing the data manager that letter, the
 * full array of index entries and the inherited callback.
 */
public class ArtistsByAlphaIndexAction extends TmAppDataAction<List<Artist>> {

    private String indexLetter;
    private String[] indexArray;

    public ArtistsByAlphaIndexAction(String indexLetter, String[] indexArray) {
        this.indexLetter = indexLetter;
        // Copies the array so that changes the caller makes afterwards do not alter what is sent;
        // a null array throws NullPointerException here.
        this.indexArray = indexArray.clone();
    }

    @Override
    protected PendingResult<List<Artist>> doRequest() throws DataOperationException {
        return getDataManager ().getArtistForAlphaIndex (indexLetter, indexArray, callback);
    }
}
