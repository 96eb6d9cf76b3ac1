/*
 * Asks the data manager for the embedded images of several events in one call. The result arrives
 * through the inherited callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleImages;

import java.util.List;

public class DiscoveryMultiEventImagesAction extends TmAppDataAction<DiscoveryEmbeddedMultipleImages> {

    /**
     * Holds the caller's list reference and passes it as is to getDiscoveryMultipleEventImages.
     */
    List<String> eventIds;

    public DiscoveryMultiEventImagesAction(List<String> eventIds) {
        this.eventIds = eventIds;
    }

    @Override
    protected PendingResult<DiscoveryEmbeddedMultipleImages> doRequest()
            throws DataOperationException {
        return getDataManager().getDiscoveryMultipleEventImages(eventIds, this.callback);
    }
}
