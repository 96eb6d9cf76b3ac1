package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Video;

import java.util.List;

/**
 * Requests the list of videos for the given artist from the data manager, handing over the stored
 * Artist object and the inherited callback and returning the pending list.
 */
public class ArtistVideoListAction extends TmAppDataAction<List<Video>> {

    private Artist artist;

    public ArtistVideoListAction(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected PendingResult<List<Video>> doRequest() throws DataOperationException {
        return getDataManager ().getArtistVideoList ( artist, callback );
    }
}
