package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * Runs an artist search through the data manager, passing the query text, sort type, start
 * position and row count as strings, together with the inherited member and callback. The local
 * flag is passed last and its meaning is left to the data manager.
 */
public class ArtistSearchAction extends TmAppDataAction<List<Artist>> {

    private String what;
    private boolean local;
    private String sortType;
    private String start;
    private String rowsBack;

    public ArtistSearchAction(String what, boolean local, String sortType, String start, String rowsBack) {
        this.what = what;
        this.local = local;
        this.sortType = sortType;
        this.start = start;
        this.rowsBack = rowsBack;
    }

    @Override
    protected PendingResult<List<Artist>> doRequest() throws DataOperationException {
        // Argument order differs from the constructor: local moves to the end, after the member
        // and callback.
        return getDataManager ().doArtistSearch (what, sortType, start, rowsBack, getMember(), callback, local);
    }
}
