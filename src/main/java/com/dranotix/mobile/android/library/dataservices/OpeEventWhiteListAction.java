/*
 * Holds a file name and, when executed, asks the data manager to load the white list from it,
 * delivering the result to the stored callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.OpeEventWhiteList;

/**
 * Loads the white list of partner events from the named file.
 */
public class OpeEventWhiteListAction extends TmAppDataAction<OpeEventWhiteList> {
    private String fileName;

    public OpeEventWhiteListAction(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected PendingResult<OpeEventWhiteList> doRequest() throws DataOperationException {
        return getDataManager().getOpeEventWhiteList(fileName, callback);
    }
}
