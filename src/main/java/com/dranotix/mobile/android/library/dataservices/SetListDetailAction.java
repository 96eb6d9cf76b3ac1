/*
 * Fetches one set list by its id from the data manager and delivers the SetList to the shared
 * callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.SetList;

public class SetListDetailAction
    extends TmAppDataAction<SetList>
{

    private String setlistId;

    public SetListDetailAction(String setlistId)
    {
        this.setlistId = setlistId;

    }

    @Override
    protected PendingResult<SetList> doRequest() throws DataOperationException
    {
        return getDataManager().getSetListDetail(setlistId, callback);
    }
}
