package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;

import java.util.List;

/**
 * Loads the bounding boxes from the URL the app settings named, without an If-Modified-Since
 * header, so the first load always gets the whole file. Unlike BoundingBoxesAction it reports to
 * the callback, whose onFinish lets the app initializer go on.
 */
public class DefaultBoundingBoxesAction extends TmAppDataAction<List<BoundingBox>> {

    @Override
    protected PendingResult<List<BoundingBox>> doRequest() throws DataOperationException {
        String url = AppPreference.getBoundingBoxesUrl(SharedToolkit.getApplicationContext());
        // Without a URL there is nothing to load; the handler reports the failure and finishes.
        if (TmUtil.isEmpty(url)) {
            throw new DataOperationException("No bounding boxes URL in the app settings");
        }
        return getDataManager().getBoundingBoxes(url, null, callback);
    }
}
