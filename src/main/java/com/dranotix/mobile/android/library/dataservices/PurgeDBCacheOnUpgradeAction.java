/*
 * Asks the data manager to purge its database cache after an upgrade; the Boolean result goes to
 * the shared callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;

public class PurgeDBCacheOnUpgradeAction extends TmAppDataAction<Boolean> {

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().purgeDBCacheOnUpgrade(callback);
    }
}
