/*
 * Hands a CategoryMap to the data manager's updateCategories and reports a Boolean through the
 * shared callback; this call takes the callback before the map.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.category.CategoryMap;

public class UpdateCategoriesAction  extends TmAppDataAction<Boolean> {

    CategoryMap map;

    public UpdateCategoriesAction(CategoryMap map) {
        this.map = map;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().updateCategories(callback, map);
    }
}
