/*
 * Asks the data manager for the embedded images of several attractions in one request. The stored
 * id list and the inherited callback are passed through, and the DiscoveryEmbeddedMultipleImages
 * result arrives through that callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleImages;

import java.util.List;

public class DiscoveryMultiAttractionImagesAction extends TmAppDataAction<DiscoveryEmbeddedMultipleImages> {

    /**
     * Kept as the caller's reference and handed to the data manager unchanged when doRequest runs.
     */
    List<String> attractionIds;

    public DiscoveryMultiAttractionImagesAction(List<String> attractionIds) {
        this.attractionIds = attractionIds;
    }

    @Override
    protected PendingResult<DiscoveryEmbeddedMultipleImages> doRequest()
            throws DataOperationException {
        return getDataManager()
                .getDiscoveryMultipleAttractionImages(attractionIds, this.callback);
    }
}
