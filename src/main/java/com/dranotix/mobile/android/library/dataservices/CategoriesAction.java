package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.category.CategoryMap;

/**
 * Requests the category map for the current member, passing the inherited member and callback; it
 * takes no arguments of its own.
 */
public class CategoriesAction extends TmAppDataAction<CategoryMap> {

    public CategoriesAction () {
    }

    @Override
    protected PendingResult<CategoryMap> doRequest () throws DataOperationException {
        return getDataManager ().getCategories( getMember(), callback );
    }
}
