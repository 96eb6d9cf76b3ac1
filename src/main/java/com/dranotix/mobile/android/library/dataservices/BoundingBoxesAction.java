package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.LastModifiedHeaderInformer;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * Fetches the list of bounding boxes from the given URL through the data manager, passing a
 * LastModifiedHeaderInformer with it.
 */
public class BoundingBoxesAction extends TmAppDataAction<List<BoundingBox>> {

    private String boundingBoxesUrl;
    private LastModifiedHeaderInformer lastModifiedInformer;

    public BoundingBoxesAction(String boundingBoxesUrl, LastModifiedHeaderInformer lastModifiedInformer) {
        this.boundingBoxesUrl = boundingBoxesUrl;
        this.lastModifiedInformer = lastModifiedInformer;
    }

    @Override
    protected PendingResult<List<BoundingBox>> doRequest() throws DataOperationException {
        // Unlike the other actions shown here, this call passes no callback and no member, only
        // the URL and the informer.
        return getDataManager().getBoundingBoxes(boundingBoxesUrl, lastModifiedInformer);
    }
}
