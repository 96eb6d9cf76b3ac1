/*
 * Requests the application settings document through the data manager, passing a file name, an
 * If-Modified-Since value and a registered and a current version number. The If-Modified-Since
 * value can be read and replaced between runs, and doRequest sends whatever value is held at the
 * time it runs, together with the inherited callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.PendingResult;

public class AppSettingsAction extends TmAppDataAction<AppSettings> {

    private String filename;
    private String ifModifiedSince;
    private int registeredVersion;
    private int currentVersion;

    public AppSettingsAction(String filename, String ifModifiedSince, int registeredVersion, int currentVersion) {
        this.filename = filename;
        this.ifModifiedSince = ifModifiedSince;
        this.registeredVersion = registeredVersion;
        this.currentVersion = currentVersion;
    }

    @Override
    protected PendingResult<AppSettings> doRequest() throws DataOperationException {
        PendingResult<AppSettings> appSettings = null;
        try
        {
            // Any exception from this call is printed and swallowed, so doRequest then returns
            // null rather than throwing DataOperationException.
            appSettings =  getDataManager().getAppSettings(filename, ifModifiedSince, registeredVersion, currentVersion, callback);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return appSettings;
    }

    /**
     * Returns the value that the next doRequest will send.
     */
    public String getIfModifiedSince() {
        return ifModifiedSince;
    }

    /**
     * Replaces the value sent by later doRequest calls; a request already made keeps the value it
     * was given.
     */
    public void setIfModifiedSince(String ifModifiedSince) {
        this.ifModifiedSince = ifModifiedSince;
    }
}
